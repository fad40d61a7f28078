/*
 * Lets the user type a short text and style it with a font, a solid colour, a gradient or a tiled
 * bitmap pattern, and shows the result live in a preview TextView. When the user confirms, it
 * returns those choices to the caller as Intent extras. onCreate looks up the views and then
 * builds the three pickers from the static lists in BitmapHolder and ColorPalettes; initPatterns
 * must fill BitmapHolder.patterns before setupPatterns reads it. Fixed buttons share one onClick
 * switch, while generated swatches get their own listeners. The handlers share typefaceIndex,
 * patternIndex, textColor, shaderPos, shaderEnabled and patternEnabled, and the code never sets
 * both flags true at once, so the result describes a single fill mode.
 */
package bma.apps.studio.sunrise.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bma.apps.studio.sunrise.ShapeUtils.PatternItem;
import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.sunrise.utils.ColorPalettes;
import bma.apps.studio.wonders.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;

/**
 * Serves as the click listener for every fixed button registered in findViews; an id with no case
 * in onClick falls to default and does nothing.
 */
public class AddtextActivity extends AppCompatActivity implements View.OnClickListener {

    AdView adView;
    ImageView btnBack, btnConfirm;
    TextView previewText;
    EditText addTextInput;
    ImageView btnAddNewText;
    ImageView btnSetStyle;
    ImageView btnSetColor;
    ImageView btnSetPattern;
    HorizontalScrollView styleScroll;
    HorizontalScrollView colorScroll;
    HorizontalScrollView patternScroll;

    /**
     * Text restored into the preview whenever a pattern is tapped; it changes only when the
     * add-text dialog accepts non-empty input, so before that it is "hello".
     */
    String lastText = "hello";

    /**
     * Both indexes start at 0, so confirming without picking anything reports font 0 (the one
     * onCreate applies) and pattern 0.
     */
    int typefaceIndex, patternIndex;
    /**
     * Changed only by applyColor; picking a gradient or a pattern leaves the last solid colour
     * here untouched.
     */
    int textColor = Color.BLACK;

    Activity activity;
    AdRequest adRequest;

    LinearLayout colorPlatte;
    LinearLayout multicolorPlatte;
    ImageView btnBackColorPlatter, btnBackMulticolorPlatter;
    ImageView btnMulticolorSelect;

    ImageView btnRainbowColor,
            btnYellowOrangeColor,
            btnRedBlueColor,
            btnOrangePinkColor,
            btnTealGreyColor,
            btnCyanBlueColor,
            btnYellowGreenColor,
            btnLtBlueGreenColor,
            btnDpOrangeBlueGreyColor,
            btnDpOrangePurpleColor,
            btnTealPinkColor,
            btnPurpleOrangeColor,
            btnTealLightBlueColor,
            btnCyanLightGreenColor;

    /**
     * Start false, so an untouched preview is drawn with textColor alone; applyColor clears both,
     * and each fill handler clears the other's flag.
     */
    boolean shaderEnabled = false, patternEnabled = false;
    /**
     * Defaults to 0 and keeps the last gradient index even after a switch to colour or pattern, so
     * the receiver must check TEXT_SHADER_ENABLED before using it.
     */
    int shaderPos = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_addtext);

        // Must run first: the setup methods below add children to scroll views that it looks up,
        // and with a null view their catch blocks would just print the error and leave the picker
        // empty.
        findViews();

        setupStyles();

        setupColors();

        // Has to come before setupPatterns, which builds one thumbnail for each entry; an empty
        // list would give an empty pattern row.
        initPatterns();

        setupPatterns();

        // Shows font 0 so the preview agrees with the default typefaceIndex; it needs
        // BitmapHolder.fonts to have at least one entry, since this line is outside any try block.
        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[0]));
    }

    /**
     * @return true if have any network connect or connecting.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // A connection that is still being set up also counts as available; with no active network
        // the result is false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    /**
     * Casts assume the layout declares these ids with these view types; a mismatch throws
     * ClassCastException during onCreate.
     */
    private void findViews() {
        btnBack = (ImageView) findViewById(R.id.btn_back);
        btnConfirm = (ImageView) findViewById(R.id.btn_confirm);

        colorPlatte = (LinearLayout) findViewById(R.id.layout_colorplatteADDTEXT);
        multicolorPlatte = (LinearLayout) findViewById(R.id.layout_multicolorplatteADDTEXT);
        btnBackColorPlatter = (ImageView) findViewById(R.id.btn_backcolorplatterADDTEXT);
        btnBackMulticolorPlatter = (ImageView) findViewById(R.id.btn_backmulticolorplatterADDTEXT);
        btnMulticolorSelect = (ImageView) findViewById(R.id.btn_multicolorcolorselectADDTEXT);

        btnRainbowColor = (ImageView) findViewById(R.id.btn_rainbowcolorADDTEXT);
        btnYellowOrangeColor = (ImageView) findViewById(R.id.btn_yelloworangecolorADDTEXT);
        btnRedBlueColor = (ImageView) findViewById(R.id.btn_redbluecolorADDTEXT);
        btnOrangePinkColor = (ImageView) findViewById(R.id.btn_orangepinkcolorADDTEXT);
        btnTealGreyColor = (ImageView) findViewById(R.id.btn_tealgreycolorADDTEXT);
        btnCyanBlueColor = (ImageView) findViewById(R.id.btn_cyanbluecolorADDTEXT);
        btnYellowGreenColor = (ImageView) findViewById(R.id.btn_yellowgreencolorADDTEXT);
        btnLtBlueGreenColor = (ImageView) findViewById(R.id.btn_ltbluegreencolorADDTEXT);
        btnDpOrangeBlueGreyColor = (ImageView) findViewById(R.id.btn_dporangebluegreycolorADDTEXT);
        btnDpOrangePurpleColor = (ImageView) findViewById(R.id.btn_dporangepurplecolorADDTEXT);
        btnTealPinkColor = (ImageView) findViewById(R.id.btn_tealpinkcolorADDTEXT);
        btnPurpleOrangeColor = (ImageView) findViewById(R.id.btn_purpleorangecolorADDTEXT);
        btnTealLightBlueColor = (ImageView) findViewById(R.id.btn_teallightbluecolorADDTEXT);
        btnCyanLightGreenColor = (ImageView) findViewById(R.id.btn_cyanlightgreencolorADDTEXT);

        // All fourteen gradient swatches share onClick, which maps each id to a fixed shaderPos.
        btnRainbowColor.setOnClickListener(this);
        btnYellowOrangeColor.setOnClickListener(this);
        btnRedBlueColor.setOnClickListener(this);
        btnOrangePinkColor.setOnClickListener(this);
        btnTealGreyColor.setOnClickListener(this);
        btnCyanBlueColor.setOnClickListener(this);
        btnYellowGreenColor.setOnClickListener(this);
        btnLtBlueGreenColor.setOnClickListener(this);
        btnDpOrangeBlueGreyColor.setOnClickListener(this);
        btnDpOrangePurpleColor.setOnClickListener(this);
        btnTealPinkColor.setOnClickListener(this);
        btnPurpleOrangeColor.setOnClickListener(this);
        btnTealLightBlueColor.setOnClickListener(this);
        btnCyanLightGreenColor.setOnClickListener(this);

        btnAddNewText = (ImageView) findViewById(R.id.btn_addnewtext);
        btnSetStyle = (ImageView) findViewById(R.id.btn_setstyletext);
        btnSetColor = (ImageView) findViewById(R.id.btn_setcolortext);
        btnSetPattern = (ImageView) findViewById(R.id.btn_setpatterntext);

        previewText = (TextView) findViewById(R.id.txt_previewtext);

        patternScroll = (HorizontalScrollView) findViewById(R.id.hscrollview_pattern);
        colorScroll = (HorizontalScrollView) findViewById(R.id.hscrollview_color);
        styleScroll = (HorizontalScrollView) findViewById(R.id.hscrollview_style);

        // The remaining fixed buttons share the same listener, so each one needs a case in
        // onClick.
        btnBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
        btnAddNewText.setOnClickListener(this);
        btnSetStyle.setOnClickListener(this);
        btnSetColor.setOnClickListener(this);
        btnSetPattern.setOnClickListener(this);
        btnBackColorPlatter.setOnClickListener(this);
        btnBackMulticolorPlatter.setOnClickListener(this);
        btnMulticolorSelect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every gradient case sets shaderEnabled before calling applyGradient, because
        // applyGradient returns early when the flag is off.
        switch (v.getId()) {
            // Example: tapping the teal-pink swatch sets shaderPos to 10, and applyGradient(10)
            // picks getTealPinkColors.
            case R.id.btn_rainbowcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 0;
                applyGradient(shaderPos);
                break;
            case R.id.btn_yelloworangecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 1;
                applyGradient(shaderPos);
                break;
            case R.id.btn_redbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 2;
                applyGradient(shaderPos);
                break;
            case R.id.btn_orangepinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 3;
                applyGradient(shaderPos);
                break;
            case R.id.btn_tealgreycolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 4;
                applyGradient(shaderPos);
                break;
            case R.id.btn_cyanbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 5;
                applyGradient(shaderPos);
                break;
            case R.id.btn_yellowgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 6;
                applyGradient(shaderPos);
                break;
            case R.id.btn_ltbluegreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 7;
                applyGradient(shaderPos);
                break;
            case R.id.btn_dporangebluegreycolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 8;
                applyGradient(shaderPos);
                break;
            case R.id.btn_dporangepurplecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 9;
                applyGradient(shaderPos);
                break;
            case R.id.btn_tealpinkcolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 10;
                applyGradient(shaderPos);
                break;
            case R.id.btn_purpleorangecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 11;
                applyGradient(shaderPos);
                break;
            case R.id.btn_teallightbluecolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 12;
                applyGradient(shaderPos);
                break;
            case R.id.btn_cyanlightgreencolorADDTEXT:
                shaderEnabled = true;
                shaderPos = 13;
                applyGradient(shaderPos);
                break;
            // Swaps the single-colour palette for the multicolour one only while the first is
            // showing; otherwise the tap changes nothing.
            case R.id.btn_multicolorcolorselectADDTEXT:
                if (colorPlatte.getVisibility() == View.VISIBLE) {
                    colorPlatte.setVisibility(View.GONE);
                    multicolorPlatte.setVisibility(View.VISIBLE);
                }
                break;
            // Hides the single-colour palette without opening another panel.
            case R.id.btn_backcolorplatterADDTEXT:
                colorPlatte.setVisibility(View.GONE);
                break;
            // Reverse of the multicolour-select case: returns to the single-colour palette only
            // while the multicolour one is showing.
            case R.id.btn_backmulticolorplatterADDTEXT:
                if (multicolorPlatte.getVisibility() == View.VISIBLE) {
                    multicolorPlatte.setVisibility(View.GONE);
                    colorPlatte.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_back:
                // Shows an interstitial ad and then finishes without calling setResult, so the
                // caller receives RESULT_CANCELED.
                StartAppAd.showAd(this);
                this.finish();
                break;
            // The receiver must read these keys exactly. TEXT_TYPEFACE_POS indexes
            // BitmapHolder.fonts, TEXT_PATTERN_POS indexes BitmapHolder.patterns, and
            // TEXT_SHADER_POS uses the same 0..13 order as applyGradient. TEXT_COLOR is black, the
            // preview's starting colour, until a color swatch is tapped.
            case R.id.btn_confirm:
                Intent intent = new Intent();
                // The text is read back from the preview, which holds the last accepted dialog
                // text, or the layout's own text if none was entered.
                intent.putExtra("TEXT", previewText.getText().toString());
                intent.putExtra("TEXT_COLOR", textColor);
                intent.putExtra("TEXT_TYPEFACE_POS", typefaceIndex);
                intent.putExtra("TEXT_PATTERN_POS", patternIndex);
                intent.putExtra("TEXT_PATTERN_ENABLED", patternEnabled);
                intent.putExtra("TEXT_SHADER_POS", shaderPos);
                intent.putExtra("TEXT_SHADER_ENABLED", shaderEnabled);
                // The caller gets RESULT_OK only through this button.
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.btn_addnewtext:
                showAddTextDialog();
                break;
            case R.id.btn_setstyletext:
                // Toggle: while the style row is hidden, a tap shows it and closes every other
                // panel; otherwise it closes all panels. Either way at most the style row stays
                // open.
                if (styleScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.GONE);
                    colorPlatte.setVisibility(View.GONE);
                    multicolorPlatte.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.VISIBLE);
                } else {
                    styleScroll.setVisibility(View.GONE);
                    colorPlatte.setVisibility(View.GONE);
                    multicolorPlatte.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setcolortext:
                // Same toggle pattern for the single-colour palette, closing the pattern and style
                // rows in both branches.
                if (colorPlatte.getVisibility() == View.GONE) {
                    colorPlatte.setVisibility(View.VISIBLE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    colorPlatte.setVisibility(View.GONE);
                    patternScroll.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_setpatterntext:
                // Toggle for the pattern row; like the style toggle, it closes all other panels in
                // both branches.
                if (patternScroll.getVisibility() == View.GONE) {
                    patternScroll.setVisibility(View.VISIBLE);
                    colorPlatte.setVisibility(View.GONE);
                    multicolorPlatte.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                } else {
                    patternScroll.setVisibility(View.GONE);
                    colorPlatte.setVisibility(View.GONE);
                    multicolorPlatte.setVisibility(View.GONE);
                    styleScroll.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds one horizontal row with a "Style" sample for each entry in BitmapHolder.fonts, each
     * drawn in its own font loaded from the assets folder "style/".
     */
    private void setupStyles() {
        try {
            int spacePx = 20;
            int padding = 8;
            int size = 24;
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER);
            // The loop index is the font's position, which later becomes typefaceIndex and
            // TEXT_TYPEFACE_POS.
            for (int i = 0; i < BitmapHolder.fonts.length; i++) {
                TextView tv = new TextView(this);
                ll.addView(tv);

                tv.setText("Style");
                tv.setTextColor(Color.BLACK);
                tv.setTextSize(size);
                tv.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[i]));
                tv.setPadding(spacePx, padding, spacePx, padding);
                ll.setBackgroundColor(Color.parseColor("#f2c6c6"));

                tv.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));

                // Final copy of the loop index for the anonymous listener to capture.
                final int styleIndex = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the index for the result, then reloads that typeface from assets
                        // on each tap to restyle the preview.
                        typefaceIndex = styleIndex;
                        previewText.setTypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[styleIndex]));
                    }
                });
            }
            // The row is added only after the loop ends, so a failure on any font (for example a
            // missing asset) skips this line and leaves the style picker empty.
            styleScroll.addView(ll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row of solid-colour swatches from ColorPalettes.getColors(); an empty list adds
     * nothing to colorScroll.
     */
    private void setupColors() {
        try {
            if (!ColorPalettes.getColors().isEmpty()) {
                LinearLayout ll = new LinearLayout(this);
                ll.setOrientation(LinearLayout.HORIZONTAL);

                for (int i = 0; i < ColorPalettes.getColors().size(); i++) {
                    ImageView imgv = new ImageView(this);
                    // Views get ids from 0 upward.
                    imgv.setId(i);
                    // The colour value is kept in the tag so the click listener can read it back
                    // without capturing the loop index.
                    imgv.setTag(ColorPalettes.getColors().get(i));
                    imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imgv.setImageResource(R.drawable.img_color);
                    // MULTIPLY tints the shared img_color drawable with this swatch's colour.
                    imgv.setColorFilter(new PorterDuffColorFilter(ColorPalettes.getColors().get(i), PorterDuff.Mode.MULTIPLY));
                    ll.addView(imgv);

                    imgv.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT));
                    imgv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Unboxes the tag set in the loop; any tag that is not an Integer
                            // would throw here.
                            int color = (int) v.getTag();
                            applyColor(color);
                        }
                    });
                }
                colorScroll.addView(ll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * In both branches the preview colour and textColor are set together. When a gradient or
     * pattern is active, the shader is cleared first, because a paint shader overrides the plain
     * text colour when drawing.
     */
    private void applyColor(int color) {
        try {
            if (shaderEnabled == false && patternEnabled == false) {
                previewText.setTextColor(color);
                textColor = color;
            } else {
                previewText.getPaint().setShader(null);
                previewText.setTextColor(color);
                textColor = color;

                // Clearing both flags makes the result report a plain colour.
                shaderEnabled = false;
                patternEnabled = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one row of pattern thumbnails, each decoded at reduced size (90 by 90 requested) and
     * shown in a 100 by 100 pixel cell.
     */
    private void setupPatterns() {
        try {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            for (int i = 0; i < BitmapHolder.patterns.size(); i++) {
                ImageView imgv = new ImageView(this);
                imgv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imgv.setImageBitmap(BitmapHolder.loadScaledBitmap(getResources(), BitmapHolder.patterns.get(i).getResourceId(), 90, 90));
                ll.addView(imgv);

                imgv.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
                // Final copy of the index for the listener; it is both the list position and the
                // value sent as TEXT_PATTERN_POS.
                final int patternPos = i;

                imgv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Re-sets the current text and then the last accepted one; the text
                        // changes queue a redraw that runs after this handler returns, so the
                        // shader set below is used.
                        setPreviewText(previewText.getText().toString());
                        previewText.setText(lastText);
                        // Decodes the full-size resource on each tap, separate from the small
                        // thumbnail, so the tiles are drawn at the bitmap's own size.
                        Bitmap pattern =
                                BitmapFactory.decodeResource(getResources(), BitmapHolder.patterns.get(patternPos).getResourceId());
                        // REPEAT on both axes tiles the bitmap across the whole text area, so text
                        // of any length is filled.
                        BitmapShader patternShader = new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        previewText.getPaint().setShader(patternShader);

                        patternIndex = patternPos;
                        // Choosing a pattern turns the gradient flag off, so the result reports
                        // only the pattern. A gradient click turns patternEnabled off in turn.
                        patternEnabled = true;
                        shaderEnabled = false;
                    }
                });
            }
            patternScroll.addView(ll);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves without setting a result, so the caller sees RESULT_CANCELED, and unlike btn_back it
     * shows no ad.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    /**
     * Fills the static BitmapHolder.patterns list once. The isEmpty guard stops each later opening
     * of this screen from appending the same 52 entries again, since the list outlives the
     * activity.
     */
    private void initPatterns() {
        try {
            if (BitmapHolder.patterns.isEmpty()) {
                // Order matters: list position is the pattern index the receiver gets, so pattern1
                // is index 0 and pattern52 is index 51.
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern1));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern2));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern3));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern4));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern5));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern6));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern7));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern8));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern9));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern10));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern11));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern12));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern13));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern14));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern15));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern16));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern17));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern18));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern19));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern20));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern21));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern22));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern23));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern24));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern25));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern26));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern27));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern28));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern29));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern30));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern31));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern32));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern33));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern34));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern35));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern36));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern37));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern38));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern39));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern40));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern41));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern42));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern43));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern44));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern45));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern46));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern47));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern48));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern49));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern50));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern51));
                BitmapHolder.patterns.add(new PatternItem(R.drawable.pattern52));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call inflates a new input view and builds a new dialog, so addTextInput always points
     * at the field of the dialog shown most recently.
     */
    private void showAddTextDialog() {
        try {
            LayoutInflater vi = LayoutInflater.from(this);
            final View v = vi.inflate(R.layout.addtext_edittext, null);

            AlertDialog.Builder addTextDialog = new AlertDialog.Builder(this, R.style.AlertNativeStyle);

            addTextDialog.setTitle("Add New Text");
            addTextDialog.setView(v);

            addTextInput = (EditText) v.findViewById(R.id.edt_addtext);
            // Gives the new field focus as soon as the dialog is built.
            addTextInput.requestFocus();
            addTextInput.setHint("Enter Text");
            addTextInput.setTextColor(Color.parseColor("#4d6571"));

            addTextDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    String text = addTextInput.getText().toString();
                    // Empty input opens a fresh dialog through a recursive call instead of keeping
                    // this one; the preview and lastText stay as they were.
                    if (text.equals("")) {
                        addTextInput.setError("* Text Required");
                        showAddTextDialog();
                    } else {
                        // Preview and lastText are updated together so the pattern handler
                        // restores this same text later.
                        previewText.setText(text);
                        lastText = text;
                    }
                }
            });

            addTextDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    // Cancel leaves the preview and lastText unchanged.
                    dialog.dismiss();
                }
            });

            AlertDialog alert = addTextDialog.create();
            alert.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a vertical LinearGradient from the palette chosen by pos (0 to 13, the same order as
     * onClick) and puts it on the preview's paint.
     */
    public void applyGradient(int pos) {
        // A pos outside 0 to 13 keeps this empty array; LinearGradient needs at least two colours,
        // so construction throws and the catch prints it before the paint is changed.
        int[] mColors = new int[]{};
        try {
            // With the flag off, this returns without touching the paint. A gradient replaces any
            // pattern, so the result reports only the gradient.
            if (shaderEnabled == true) {
                patternEnabled = false;

                if (pos == 0) {
                    mColors = ColorPalettes.getRainbowColors();
                } else if (pos == 1) {
                    mColors = ColorPalettes.getYellowOrangeColors();
                } else if (pos == 2) {
                    mColors = ColorPalettes.getRedBlueColors();
                } else if (pos == 3) {
                    mColors = ColorPalettes.getOrangePinkColors();
                } else if (pos == 4) {
                    mColors = ColorPalettes.getTealGreyColors();
                } else if (pos == 5) {
                    mColors = ColorPalettes.getCyanBlueColors();
                } else if (pos == 6) {
                    mColors = ColorPalettes.getYellowGreenColors();
                } else if (pos == 7) {
                    mColors = ColorPalettes.getLtBlueGreenColors();
                } else if (pos == 8) {
                    mColors = ColorPalettes.getDpOrangeBlueGreyColors();
                } else if (pos == 9) {
                    mColors = ColorPalettes.getDpOrangePurpleColors();
                } else if (pos == 10) {
                    mColors = ColorPalettes.getTealPinkColors();
                } else if (pos == 11) {
                    mColors = ColorPalettes.getPurpleOrangeColors();
                } else if (pos == 12) {
                    mColors = ColorPalettes.getTealLightBlueColors();
                } else if (pos == 13) {
                    mColors = ColorPalettes.getCyanLightGreenColors();
                }

                // Colour runs down the y axis from 0 to 150 pixels, and MIRROR reflects it beyond
                // that. Example: y = 200 gets the same colour as y = 100.
                Shader shader = new LinearGradient(0f, 0f, 0f, 150f, mColors, null, Shader.TileMode.MIRROR);
                Matrix matrix = new Matrix();
                // Rotates the gradient by 180 degrees about the origin before it is used.
                matrix.setRotate(180);
                shader.setLocalMatrix(matrix);

                // Draws the preview into a software layer that uses its own paint.
                previewText.setLayerType(View.LAYER_TYPE_SOFTWARE, previewText.getPaint());
                // Re-sets the current text to queue a redraw, which runs after this method returns
                // and so draws with the shader assigned on the next line.
                setPreviewText(previewText.getText().toString());
                previewText.getPaint().setShader(shader);

            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Always re-sets the preview's text: a non-empty argument is used directly, and an empty one
     * puts back whatever the view already holds. Both callers pass the preview's own text, so the
     * text stays the same and only a redraw is queued.
     */
    private void setPreviewText(String s) {
        try {
            if (!(s.equals(""))) {
                previewText.setText(s);
            } else {
                String prv = previewText.getText().toString();
                previewText.setText(prv);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
