/*
 * Runs one coloring screen: the drawable named by the "imageString" extra is shown as a layer over
 * a PaintView, with a row of pencils below and a tool bar above for color, eraser mode, brush
 * size, clearing and capture. The text on brushOrEraseView and the field prevColor are shared by
 * the pencil, picker and eraser handlers: they decide whether a picked color goes to the paint
 * view at once or waits until brush mode returns. Capture adds a second ViewFlipper page with a
 * snapshot preview, the shared Constant.mAdView and a share button that writes a PNG to external
 * storage and shares it through a FileProvider URI. Returning to the main menu may first show a
 * loaded interstitial, and the lifecycle methods pause, resume and fade the SoundHelper music.
 */
package com.aldetec.coloringgametemplate;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.aldetec.coloringgametemplate.helper.Constant;
import com.aldetec.coloringgametemplate.helper.SharedPreferencesHelper;
import com.aldetec.coloringgametemplate.helper.SoundHelper;
import com.aldetec.coloringgametemplate.model.PaintView;

import java.io.File;
import java.io.FileOutputStream;

public class GameActivity extends AppCompatActivity {
    /**
     * One pencil view per entry of R.array.colorList, in the same order; each keeps its color as
     * invisible text that its click handler parses back.
     */
    private TextView[] colorTextViews;
    private TextView brushOrEraseView;
    private TextView currentColorView;
    private PaintView paintView;
    private SoundHelper soundHelper;
    private ViewFlipper gameRootViewFlipper;
    /**
     * In eraser mode this holds the color that brush mode will restore; pencil and picker choices
     * made while erasing only update this field.
     */
    private int prevColor;
    private RelativeLayout screenShotRelativeLayout;
    /**
     * Drawable resource name taken from the intent; it also serves as the file name prefix and as
     * the SharedPreferences key of the per-picture save counter.
     */
    private String imageString;
    private Resources res;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        res = getResources();
        soundHelper = new SoundHelper(this, R.raw.game_music);

        gameRootViewFlipper = findViewById(R.id.gameRootViewFlipper);
        imageString = getIntent().getStringExtra("imageString");
        View cursorView = findViewById(R.id.cursorView);
        paintView = findViewById(R.id.paintView);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // The paint view gets the display metrics and the cursor view before any color is set on
        // it, since bottomView and topView below both call into it.
        paintView.init(metrics, cursorView);

        TextView textView = findViewById(R.id.layerTextView);
        int resID = getResources().getIdentifier(imageString, "drawable", getPackageName());
        textView.setBackground(ContextCompat.getDrawable(this,resID));
        // bottomView must run before topView: it sets the paint color to the first pencil color,
        // which topView then reads to fill the current-color circle. Its pencil handlers read
        // brushOrEraseView, assigned in topView, but only once clicked.
        bottomView();
        topView();
        screenShotRelativeLayout = findViewById(R.id.screenShotRelativeLayout);
    }

    private void bottomView() {
        int[] colorIDs = getResources().getIntArray(R.array.colorList);
        String pencilNames[] = getResources().getStringArray(R.array.pencils);
        LinearLayout linearLayout = findViewById(R.id.colorListLinearLayout);
        // Each item in the row is a 70dp square with 5dp margins on both sides and none below;
        // pencilsDown repeats these values to lower pencils again.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp70), (int)getResources().getDimension(R.dimen.dp70));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins((int)getResources().getDimension(R.dimen.dp5),0, (int)getResources().getDimension(R.dimen.dp5), 0);
        TextView textView = new TextView(this);
        textView.setBackground(ContextCompat.getDrawable(this,R.drawable.color_box));
        // This leading color box opens the picker directly, without the click sound that the
        // current-color circle plays.
        textView.setOnClickListener(view -> colorPicker());
        linearLayout.addView(textView, layoutParams);


        colorTextViews = new TextView[colorIDs.length];
        for (int i = 0; i < colorIDs.length; i++) {
            colorTextViews[i] = new TextView(this);
            // The color value is kept as invisible text on the pencil view
            colorTextViews[i].setText(Integer.toString(colorIDs[i]));
            colorTextViews[i].setTextColor(ContextCompat.getColor(this, R.color.colorTransparent));

            try{
                // Any exception here, such as pencilNames being shorter than colorList or a name
                // with no matching drawable, falls back to the generic pencil image.
                colorTextViews[i].setBackground(ContextCompat.getDrawable(this, getResources().getIdentifier(pencilNames[i],"drawable",getPackageName())));
            }catch (Exception e){
                colorTextViews[i].setBackground(ContextCompat.getDrawable(this,R.drawable.pencil));
            }

            colorTextViews[i].setOnClickListener(view -> {
                soundHelper.playSound("click");
                // All pencils are lowered before the clicked one is raised, so at most one pencil
                // stands out at a time.
                pencilsDown(colorTextViews);
                pencilUp(view);
                int pickedColor = Integer.parseInt((String)((TextView) view).getText());
                // In brush mode the color applies at once; in eraser mode the paint color stays
                // white and the choice waits in prevColor. The circle is updated in both cases.
                if(brushOrEraseView.getText().equals("B"))
                    paintView.setColor(pickedColor);
                else
                    prevColor = pickedColor;
                GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.circle_shape);
                gradientDrawable.setColor(pickedColor);
                currentColorView.setBackground(gradientDrawable);
            });

            linearLayout.addView(colorTextViews[i], layoutParams);
        }
        // Start state: the first pencil is raised and its color is active, so colorList must hold
        // at least one entry or index 0 fails.
        pencilUp(colorTextViews[0]);
        paintView.setColor(colorIDs[0]);
    }
    /**
     * Gives every pencil the flat layout, one new params object shared by all, and invalidates
     * each so the change shows.
     */
    private void pencilsDown(TextView textViews[]){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp70), (int)getResources().getDimension(R.dimen.dp70));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins((int)getResources().getDimension(R.dimen.dp5),0, (int)getResources().getDimension(R.dimen.dp5), 0);
        for (TextView textView: textViews) {
            textView.setLayoutParams(layoutParams);
            textView.invalidate();
        }
    }
    /**
     * Same 70dp square as pencilsDown but with a 7dp bottom margin, which lifts the chosen pencil
     * above the others.
     */
    private void pencilUp(View view){
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp70), (int)getResources().getDimension(R.dimen.dp70));
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.setMargins((int)getResources().getDimension(R.dimen.dp5),0, (int)getResources().getDimension(R.dimen.dp5), (int)getResources().getDimension(R.dimen.dp7));
        view.setLayoutParams(layoutParams);
        view.invalidate();
    }

    private void topView(){
        currentColorView = findViewById(R.id.currentColorView);
        GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.circle_shape);
        gradientDrawable.setColor(paintView.getColor());
        currentColorView.setBackground(gradientDrawable);
        currentColorView.setOnClickListener(view -> {
            soundHelper.playSound("click");
            colorPicker();});
        brushOrEraseView = findViewById(R.id.brushOrEraseView);
        brushOrEraseView.setBackground(ContextCompat.getDrawable(this, R.drawable.pencil));
        TextView sizeButton = findViewById(R.id.brushSize);
        TextView clearButton = findViewById(R.id.clearAll);
        TextView saveCanvasButton = findViewById(R.id.captureScreen);
        // The view's text marks the mode: "B" for brush, "E" for eraser
        brushOrEraseView.setOnClickListener(view -> {
            soundHelper.playSound("click");
            if(((TextView)view).getText().equals("B")) {
                prevColor = paintView.getColor();
                paintView.setColor(Color.WHITE);
                paintView.setCursorView(ContextCompat.getDrawable(this,R.drawable.eraser));
                ((TextView) view).setText("E");
                view.setBackground(ContextCompat.getDrawable(this, R.drawable.eraser));
            }
            else {
                ((TextView) view).setText("B");
                paintView.setColor(prevColor);
                view.setBackground(ContextCompat.getDrawable(this, R.drawable.pencil));
                paintView.setCursorView(ContextCompat.getDrawable(this,R.drawable.pencil));
            }
        });
        // Cycles the size 30, 50, 80, then back to 30; any other text on the button also leads to
        // 30. The size strings double as labels and as numbers, so they must be plain integer
        // text.
        sizeButton.setOnClickListener(view -> {
            soundHelper.playSound("click");
            if(((TextView)view).getText().equals(res.getString(R.string.brush_size_30))) {
                ((TextView) view).setText(res.getString(R.string.brush_size_50));
                view.setBackground(ContextCompat.getDrawable(this,R.drawable.brush_size_50));
                paintView.setBrushSize(Integer.parseInt(res.getString(R.string.brush_size_50)));
            }
            else if(((TextView)view).getText().equals(res.getString(R.string.brush_size_50))) {
                ((TextView) view).setText(res.getString(R.string.brush_size_80));
                view.setBackground(ContextCompat.getDrawable(this,R.drawable.brush_size_80));
                paintView.setBrushSize(Integer.parseInt(res.getString(R.string.brush_size_80)));
            }
            else{
                ((TextView) view).setText(res.getString(R.string.brush_size_30));
                view.setBackground(ContextCompat.getDrawable(this,R.drawable.brush_size_30));
                paintView.setBrushSize(Integer.parseInt(res.getString(R.string.brush_size_30)));
            }
        });
        clearButton.setOnClickListener(view -> {
            soundHelper.playSound("click");
            paintView.clear();
        });
        saveCanvasButton.setOnClickListener(view -> {
            soundHelper.playSound("screenshot_sound_effect");
            // The flipper page is built 300 ms later on the main looper, after the screenshot
            // sound has started.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                // Each capture adds a fresh end page; the back button on that page removes it
                // again, keeping the flipper at two children at most.
                gameRootViewFlipper.addView(gameEndView());
                gameRootViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_in_right);
                gameRootViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_out_left);
                gameRootViewFlipper.showNext();
            }, 300);
        });
    }
    private View gameEndView(){
        View gameEndView = getLayoutInflater().inflate(R.layout.end_game_layout, null);
        ImageButton btnBack = gameEndView.findViewById(R.id.gameBackButton);
        ImageButton btnShare = gameEndView.findViewById(R.id.shareImage);
        RelativeLayout layoutAd = gameEndView.findViewById(R.id.endGameBanner);
        // One shared ad view is reused across end pages, and a view can have only one parent, so
        // it is detached from its old parent before being added here.
        if (Constant.mAdView.getParent() != null)
        {
            ((ViewGroup) Constant.mAdView.getParent()).removeView(Constant.mAdView);
        }
        layoutAd.addView(Constant.mAdView);
        ImageView imgPreview = gameEndView.findViewById(R.id.paintImageView);
        // The snapshot is taken while the drawing cache is enabled, then the cache is turned off
        // again; the preview shows this frozen image, not the live canvas.
        screenShotRelativeLayout.setDrawingCacheEnabled(true);
        Bitmap cacheBitmap = Bitmap.createBitmap(screenShotRelativeLayout.getDrawingCache());
        screenShotRelativeLayout.setDrawingCacheEnabled(false);
        imgPreview.setImageBitmap(cacheBitmap);

        btnBack.setOnClickListener(view -> {
            soundHelper.playSound("click");
            gameRootViewFlipper.setInAnimation(getApplicationContext(), R.anim.slide_in_left);
            gameRootViewFlipper.setOutAnimation(getApplicationContext(), R.anim.slide_out_right);
            gameRootViewFlipper.showPrevious();
            // After showPrevious the displayed child is the game page, so the page at the next
            // index is the end page just left.
            gameRootViewFlipper.removeViewAt(gameRootViewFlipper.getDisplayedChild()+1);
        });
        // On API 23 and above, without storage write permission, the share button is shown pressed
        // and disabled; below 23 it keeps its layout background and stays enabled.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                btnShare.setBackground(ContextCompat.getDrawable(this, R.drawable.share_button_pressed));
                btnShare.setEnabled(false);
            }else{
                btnShare.setBackground(ContextCompat.getDrawable(this, R.drawable.share_button_selector));
            }
        }

        btnShare.setOnClickListener(view -> {
            soundHelper.playSound("click");
            // Shares a rendering of the preview image, so later strokes on the canvas are not
            // included.
            captureScreen(imgPreview);
        });
        return gameEndView;
    }
    public void captureScreen(View view) {

            // Nothing happens below API 23 or without write permission.
            if(Build.VERSION.SDK_INT >= 23) {
                if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    Bitmap imgBitmap = screenShot(view);
                    // File name is the picture name plus its stored save count, e.g. "flower" with
                    // count 2 gives "flower2.png".
                    File file = saveBitmap(imgBitmap, imageString + SharedPreferencesHelper.getIntSharedPreferences(imageString) + ".png");
                    // A picture that could not be written is neither counted nor shared.
                    if (file == null)
                        return;
                    // The authority is the package name plus ".fileprovider", which must match a
                    // provider declared in the manifest for getUriForFile to succeed.
                    Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
                    // The counter is raised only after a successful write, so the next save of
                    // "flower" in the example becomes "flower3.png" instead of overwriting.
                    SharedPreferencesHelper.setSharedPreferences(imageString, SharedPreferencesHelper.getIntSharedPreferences(imageString)+1);
                    shareImage(uri);
                }
            }
    }
    /**
     * Draws the view at its current size into a new ARGB_8888 bitmap; the view must already be
     * laid out, because a zero width or height makes createBitmap throw.
     */
    private Bitmap screenShot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
    private File saveBitmap(Bitmap bitmap, String imgName) {
        // Files go to a folder named after the app under the external storage root, created with
        // any missing parent folders.
        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + res.getString(R.string.app_name);
        File dir = new File(filePath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dir, imgName);
        // The stream is closed by try-with-resources; a failed compress or any exception yields
        // null, which captureScreen treats as nothing saved. PNG is lossless, so the quality value
        // 90 has no effect.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut))
                return null;
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
    private void shareImage(Uri uri) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        // The share text format receives the app name and the package name as its two arguments.
        intent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.share_text_message),getString(R.string.app_name),getPackageName()));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content URI, which it could not open otherwise.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_screen_title)));
        } catch (ActivityNotFoundException ex) {
            // Shown when no installed app can handle the share chooser.
            Toast.makeText(this,  getString(R.string.share_error_toast), Toast.LENGTH_SHORT).show();
        }
    }
    public void colorPicker(){
        ColorPickerDialogBuilder
                .with(this)
                .setTitle(getString(R.string.color_picker_title))
                .initialColor(paintView.getColor())
                .wheelType(ColorPickerView.WHEEL_TYPE.CIRCLE)
                .density(12)
                .setOnColorSelectedListener(selectedColorValue -> {})
                .setPositiveButton(getString(R.string.color_picker_positive_button), (dialog, selectedColor, allColors) -> {
                    soundHelper.playSound("click");
                    if(brushOrEraseView.getText().equals("B"))
                        paintView.setColor(selectedColor);
                    else
                        prevColor = selectedColor;
                    GradientDrawable gradientDrawable = (GradientDrawable) ContextCompat.getDrawable(this, R.drawable.circle_shape);
                    gradientDrawable.setColor(selectedColor);
                    // Uses the same brush-or-eraser routing as the pencil handler, but lowers
                    // every pencil, since a custom color belongs to none of them.
                    pencilsDown(colorTextViews);
                    currentColorView.setBackground(gradientDrawable);
                })
                .setNegativeButton(getString(R.string.color_picker_negative_button), (dialog, which) -> soundHelper.playSound("click"))
                .build().show();


    }
    public void backMainMenu(View view){
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        // A view labelled "t" marks a return to the game list, and only then is the list page
        // index passed on, defaulting to 0 when this activity's intent lacks it.
        boolean gameBack = ((TextView)view).getText().equals("t");
        if(gameBack)
            intent.putExtra("displayedChild", getIntent().getIntExtra("displayedChild", 0));
        intent.putExtra("game_back", gameBack);
        soundHelper.playSound("click");
        // When an interstitial is loaded, navigation waits until the ad is dismissed or fails to
        // show, then follows 300 ms later. The ad reference is cleared once it has shown or failed
        // to, so each loaded ad is shown only once.
        if (Constant.mInterstitialAd != null) {
            Constant.mInterstitialAd.show(this);
            Constant.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    new Handler(Looper.getMainLooper()).postDelayed(() -> {
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        finish();
                    }, 300);
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    Constant.mInterstitialAd = null;
                    // Reusing the dismiss handler means a failed ad still navigates, after the
                    // same 300 ms delay.
                    onAdDismissedFullScreenContent();
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // The shared interstitial is dropped as soon as it appears, so later calls
                    // navigate directly until another ad is loaded elsewhere.
                    Constant.mInterstitialAd = null;
                }
            });
        }
        else{
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        soundHelper.resumePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The fade is started before the helper reference is dropped, so the music does not stop
        // abruptly when the screen closes.
        soundHelper.startFadeOut();
        soundHelper = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music pauses whenever the screen leaves the foreground and resumes in onResume.
        soundHelper.pausePlayer();
    }
}
