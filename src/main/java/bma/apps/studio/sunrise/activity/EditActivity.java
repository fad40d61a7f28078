/*
 * Hosts a photo-collage editor. An image URI arrives in the FINAL_URI extra, LoadImageTask decodes
 * it off the UI thread, and showLoadedImage places it as the first masked ShapeView in
 * editRelative, applies the first frame and attaches the frame, shape and effect pickers. More
 * photos come through the add button, which runs a permission request, a gallery pick (request 1)
 * and a square crop (request 203) before addShape. Text and clip art come back from
 * AddtextActivity (request 2) and SmileyActivity (request 3) and are placed in stickerRelative.
 * Each shape is recorded in the static BitmapHolder.shapeItems list, and the shape and effect
 * pickers act only on the entry whose id matches selectedViewId while imageSelected is true.
 * Confirming hides all handles, captures both layouts into BitmapHolder.bitmap and opens
 * FinalActivity, and onDestroy empties the shared list.
 */
package bma.apps.studio.sunrise.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import bma.apps.studio.sakura.utils.BitmapUtils;
import bma.apps.studio.sunrise.ShapeUtils.ShapeItem;
import bma.apps.studio.sunrise.ShapeUtils.ShapeView;
import bma.apps.studio.sunrise.StickUtils.ClipArt;
import bma.apps.studio.sunrise.StickUtils.StickerTextView;
import bma.apps.studio.sunrise.StickUtils.StickerView;
import bma.apps.studio.sunrise.utils.AppConstants;
import bma.apps.studio.sunrise.utils.BitmapHolder;
import bma.apps.studio.sunrise.utils.UriPathResolver;
import bma.apps.studio.wonders.R;

import com.bumptech.glide.Glide;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.lyrebirdstudio.lyrebirdlibrary.e;
import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;
import com.standlib.imagetasklib.bitmaputils.f;

public class EditActivity extends RuntimePermissionsActivity implements View.OnClickListener {

    /* Image Editing Related */
    Bitmap sourceBitmap, editedBitmap, maskBitmap, scaledMask;
    Uri imageUri;
    Activity currentActivity;
    /**
     * Created in setupEffects and attached as effectRecycler's adapter in showLoadedImage; it
     * stays null if setupEffects finds no sourceBitmap.
     */
    e effectProcessor;
    FrameAdapter frameAdapter;
    ShapeAdapter shapeAdapter;
    /**
     * Holds the masked result of the latest effect only until it is wrapped in a drawable, and is
     * nulled right after that.
     */
    Bitmap effectBitmap;
    int effectProgress;

    /**
     * True only after a ShapeView is tapped. Pressing add, tapping the background, and adding or
     * tapping text or clip art all set it false, and the shape and effect panels refuse to open
     * while it is false.
     */
    boolean imageSelected = false;

    StickerTextView stickerText;
    ClipArt clipArt;
    /**
     * selectedFrame stays 0, so the first entry of AppConstants.frameResources is applied when the
     * image loads; selectedShape likewise picks the mask used for every newly added shape.
     */
    int selectedFrame = 0, selectedShape = 0;
    /**
     * Incremented before use, so shape view ids start at 1 and match the ShapeItem ids in
     * BitmapHolder.shapeItems; the clip art and text counters are post-incremented and start at 0.
     */
    int shapeIdCounter = 0;
    int clipArtIdCounter = 0;
    int textIdCounter = 0;
    /**
     * Id of the tapped ShapeView, matched against ShapeItem ids by the shape and effect pickers. A
     * background tap sets it to -1, which makes both pickers do nothing.
     */
    int selectedViewId = 0;
    int selectedSubIndex = 0;
    int selectedFrameIndex = 0;
    /**
     * These flags only ever turn true; refreshSelection does nothing until at least one shape,
     * clip art or text has been added.
     */
    boolean hasShape = false;
    boolean hasClipArt = false;
    boolean hasText = false;

    /*  View */
    ShapeView shapeView;
    ImageView imageFrame;

    /*  Image Editing Related Buttons */
    ImageView backShapeButton, backFrameButton, backEffectButton, backButton, confirmNavButton;
    RelativeLayout editRelative, stickerRelative;
    LinearLayout navMenuLayout, shapeLayout, frameLayout, effectLayout, addNavButton, shapeNavButton, frameNavButton, effectNavButton, stickerNavButton, textNavButton, opacityShapeLayout;
    RecyclerView shapeRecycler, frameRecycler, effectRecycler;

    /**
     * Its progress is read as the alpha of a re-masked shape background, and the same bar is also
     * handed to each ShapeView, ClipArt and StickerTextView.
     */
    SeekBar opacitySeekBar;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /*  Full screen window */
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);
        // initViews must run first, because every later step uses the views it looks up.
        initViews();
        currentActivity = this;

        // Loading starts before the layout managers below are set. This is fine because
        // onPostExecute runs on the UI thread only after onCreate returns, and it attaches the
        // adapters then.
        try {
            Intent getImageIntent = getIntent();
            if (getImageIntent != null) {
                imageUri = Uri.parse(getImageIntent.getStringExtra("FINAL_URI"));
                new LoadImageTask(imageUri).execute();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The shape and frame lists each get their own manager, because a LayoutManager can be
        // attached to only one RecyclerView at a time.
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        LinearLayoutManager horizontalLayoutManager2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        shapeRecycler.setLayoutManager(horizontalLayoutManager);
        frameRecycler.setLayoutManager(horizontalLayoutManager2);

        LinearLayoutManager effectLayoutManager = new LinearLayoutManager(this);
        effectLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        effectRecycler.setLayoutManager(effectLayoutManager);

    }


    /**
     * Looks up every view in activity_edit and registers this activity as the click listener for
     * the buttons, the panels and editRelative, so all of these taps go through the switch in
     * onClick.
     */
    private void initViews() {

        /*  View  */
        imageFrame = (ImageView) findViewById(R.id.imageFrame);

        /* Edit Image View ,Relative Layout*/
        editRelative = (RelativeLayout) findViewById(R.id.relative_edit);
        stickerRelative = (RelativeLayout) findViewById(R.id.relative_stickerview);

        /* RecylerView */
        frameRecycler = (RecyclerView) findViewById(R.id.recyclerViewFrame);
        shapeRecycler = (RecyclerView) findViewById(R.id.recyclerViewShape);
        effectRecycler = (RecyclerView) findViewById(R.id.recyclerViewEffect);


        /*  Layout */
        navMenuLayout = (LinearLayout) findViewById(R.id.layout_navigation_menu);
        shapeLayout = (LinearLayout) findViewById(R.id.layout_shape);
        frameLayout = (LinearLayout) findViewById(R.id.layout_frame);
        effectLayout = (LinearLayout) findViewById(R.id.layout_effect);
        opacityShapeLayout = (LinearLayout) findViewById(R.id.layout_opacity_shape);

        /* Navigation Menu Buttons*/
        addNavButton = (LinearLayout) findViewById(R.id.btn_addNAVMENU);
        shapeNavButton = (LinearLayout) findViewById(R.id.btn_shapeNAVMENU);
        frameNavButton = (LinearLayout) findViewById(R.id.btn_frameNAVMENU);
        effectNavButton = (LinearLayout) findViewById(R.id.btn_effectNAVMENU);
        stickerNavButton = (LinearLayout) findViewById(R.id.btn_stickerNAVMENU);
        textNavButton = (LinearLayout) findViewById(R.id.btn_textNAVMENU);
        confirmNavButton = (ImageView) findViewById(R.id.btn_confirmNAVMENU);
        backButton = (ImageView) findViewById(R.id.btn_back);
        backShapeButton = (ImageView) findViewById(R.id.btn_back_shape);
        backFrameButton = (ImageView) findViewById(R.id.btn_back_frame);
        backEffectButton = (ImageView) findViewById(R.id.btn_back_effect);

        /* SeekBar */
        opacitySeekBar = (SeekBar) findViewById(R.id.seekbar_opacity_shape);

        addNavButton.setOnClickListener(this);
        shapeNavButton.setOnClickListener(this);
        frameNavButton.setOnClickListener(this);
        effectNavButton.setOnClickListener(this);
        stickerNavButton.setOnClickListener(this);
        textNavButton.setOnClickListener(this);
        confirmNavButton.setOnClickListener(this);
        backShapeButton.setOnClickListener(this);
        backFrameButton.setOnClickListener(this);
        backEffectButton.setOnClickListener(this);
        navMenuLayout.setOnClickListener(this);
        shapeLayout.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        editRelative.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {

        // The nav menu and the shape, frame and effect panels take each other's place by swapping
        // visibility, and each back button reverses its panel's swap.
        switch (view.getId()) {

            case R.id.btn_addNAVMENU:
                imageSelected = false;
                selectedSubIndex = 0;
                // BitmapHolder.shapeItems has one entry per added photo, so three entries block
                // further adds and skip the permission request. Otherwise the chain continues
                // through onPermissionGranted, openGallery, onActivityResult and startCrop.
                if (BitmapHolder.shapeItems.size() == 3) {
                    f.a(getApplicationContext(), "Sorry, you can't add more than 3 photos");
                } else {
                    requestStoragePermission();
                }
                break;

            case R.id.btn_confirmNAVMENU:

                try{
                    // setCancelable(false) disables the back key and outside taps, so only YES or
                    // CANCEL closes the dialog.
                    AlertDialog.Builder alertDilogBuilder = new AlertDialog.Builder(this, R.style.AlertNativeStyle);
                    LayoutInflater layoutInflater=LayoutInflater.from(this);
                    View dialogView=layoutInflater.inflate(R.layout.native_dialoglayout,null);
                    TextView tilteText=(TextView) dialogView.findViewById(R.id.txt_titleAlert);
                    TextView messageText=(TextView) dialogView.findViewById(R.id.txt_titleMessage);
                    tilteText.setText(R.string.native_confirmationtitle);
                    messageText.setText(R.string.native_confirmmessage);
                    alertDilogBuilder.setView(dialogView);
                    alertDilogBuilder.setCancelable(false);
                    alertDilogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {

                            // All selection handles are hidden before captureViews runs, so the
                            // capture is taken with them hidden; FinalActivity then opens on top
                            // of this activity.
                            clearShapeSelection();
                            hideStickerControls();
                            hideClipArtControls();
                            BitmapHolder.bitmap  = BitmapHolder.captureViews(editRelative,stickerRelative);
                            Intent gotoFinalIntent = new Intent(EditActivity.this, FinalActivity.class);
                            startActivity(gotoFinalIntent);
                            dialog.dismiss();

                        }
                    });
                    alertDilogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, final int id) {
                            dialog.dismiss();

                        }
                    });

                    alertDilogBuilder.show();
                }catch (Exception e){
                    e.printStackTrace();
                }

                break;

            case R.id.btn_shapeNAVMENU:
                // When editRelative holds exactly one child the panel does not open, and it also
                // stays closed until a shape has been tapped.
                if(editRelative.getChildCount() == 1){
                    Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                }else if(imageSelected != true){
                    Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                }else{
                    navMenuLayout.setVisibility(View.GONE);
                    shapeLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.btn_frameNAVMENU:
                // Frames change imageFrame rather than a shape, so this panel opens without
                // checking imageSelected.
                navMenuLayout.setVisibility(View.GONE);
                frameLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.btn_effectNAVMENU:
                // Same guards as the shape panel above.
                if(editRelative.getChildCount() == 1){
                    Toast.makeText(getApplicationContext(),"Please Add More Shape",Toast.LENGTH_SHORT).show();
                }else if(imageSelected == false){
                    Toast.makeText(getApplicationContext(),"Please Tap to Select Image",Toast.LENGTH_SHORT).show();
                }else{
                    navMenuLayout.setVisibility(View.GONE);
                    effectLayout.setVisibility(View.VISIBLE);
                }

                break;
            case R.id.btn_stickerNAVMENU:
                Intent stickerIntent = new Intent(getApplicationContext(), SmileyActivity.class);
                // Request code 3 routes the chosen smiley back through onActivityResult to
                // addSmileyFromCategory.
                startActivityForResult(stickerIntent, 3);
                break;

            case R.id.btn_textNAVMENU:
                // Handles are hidden before AddtextActivity opens; its result comes back under
                // request code 2.
                clearShapeSelection();
                hideClipArtControls();
                hideStickerControls();
                Intent addTextIntent = new Intent(getApplicationContext(), AddtextActivity.class);
                startActivityForResult(addTextIntent, 2);
                break;

            // A tap on the empty edit area deselects everything: the opacity panel closes, the nav
            // menu reappears unless the shape or frame panel is open, and selectedViewId becomes
            // -1.
            case R.id.relative_edit:
                opacityShapeLayout.setVisibility(View.GONE);
                if (shapeLayout.getVisibility() == View.VISIBLE || frameLayout.getVisibility() == View.VISIBLE) {
                    navMenuLayout.setVisibility(View.GONE);
                } else {
                    navMenuLayout.setVisibility(View.VISIBLE);
                }

                // With imageSelected cleared, the pickers ignore taps until a shape is tapped
                // again.
                imageSelected = false;
                refreshSelection();
                setSelectedId(-1);
                break;

            case R.id.btn_back_shape:
                // Scrolling back to the start makes the list reopen at its first item.
                shapeRecycler.scrollToPosition(0);
                shapeLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_frame:
                frameRecycler.scrollToPosition(0);
                frameLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.btn_back_effect:
                effectRecycler.scrollToPosition(0);
                effectLayout.setVisibility(View.GONE);
                navMenuLayout.setVisibility(View.VISIBLE);
                break;

            case R.id.relative_stickerview:
                hideClipArtControls();
                break;

            case R.id.btn_back:
                  finish();
                break;
        }
    }

    /**
     * id indexes AppConstants.frameResources, at the same position FrameAdapter uses for its
     * thumbnails.
     */
    private void applyFrame(int id) {

        imageFrame.setImageResource(AppConstants.frameResources[id]);
    }

    /**
     * Masks the new photo with the mask at selectedShape, wraps it in a ShapeView added to
     * editRelative with the next id, and records a ShapeItem holding the original, the masked
     * result and the current bitmap. The original also serves as the current bitmap until an
     * effect replaces it.
     */
    private void addShape(Bitmap sBitmap) {
        this.clearShapeSelection();
        try {

            if (editRelative.getChildCount() != 0) {
                this.clearShapeSelection();
            }

            // sourceBitmap is the photo the effect picker starts from. It is replaced here and
            // again whenever a shape is tapped.
            this.sourceBitmap = sBitmap;
            Bitmap shapeMaskedBitmap = applyShapeMask(this.selectedShape, sBitmap);
            shapeView = new ShapeView(getApplicationContext(), shapeMaskedBitmap, opacitySeekBar, opacityShapeLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
            editRelative.addView(shapeView);
            shapeIdCounter = shapeIdCounter + 1;
            shapeView.setId(shapeIdCounter);

            /*  Adding Shape Objects to list */

            final ShapeItem shapeItem = new ShapeItem();
            shapeItem.setImageView(shapeView.getImageView());
            shapeItem.setShapeId(shapeIdCounter);
            shapeItem.setOriginalBitmap(sBitmap);
            shapeItem.setShapedBitmap(shapeMaskedBitmap);
            shapeItem.setShapeIndex(this.selectedShape);
            shapeItem.setCurrentBitmap(sourceBitmap);
            BitmapHolder.shapeItems.add(shapeItem);
            hasShape = true;
            // This hides the handles on every view, including the one just added.
            refreshSelection();

            shapeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = true;
                    refreshSelection();
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    // Finds the ShapeItem with the tapped view's id and loads its original as
                    // sourceBitmap, so a later effect starts from this shape's photo rather than
                    // from the last one added.
                    for (int i = 0; i < BitmapHolder.shapeItems.size(); i++) {
                        if (BitmapHolder.shapeItems.get(i).getShapeId() == v.getId()) {
                            int selectedId = v.getId();
                            setSelectedId(selectedId);
                            ShapeItem selectedShapeObject = BitmapHolder.shapeItems.get(i);
                            sourceBitmap = selectedShapeObject.getOriginalBitmap();
                            selectedSubIndex = selectedShapeObject.getShapeIndex();
                        }
                    }
                }
            });

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /* Apply Effects on shape bitmap  */

    public void setupEffects() {
        // Does nothing while sourceBitmap is null, so it must run after a shape exists;
        // showLoadedImage calls it right after addShape. It builds effectProcessor with a callback
        // that, for the selected shape, copies sourceBitmap, passes the copy to EffectFragment.a
        // for positions up to 33, stores it as the item's current bitmap and re-masks it.
        try{
            if (sourceBitmap != null) {
                if (editedBitmap == null) {
                    // editedBitmap is a mutable ARGB_8888 copy, so the effect call is given a copy
                    // and never the shape's original bitmap.
                    editedBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }

                // EffectFragment.a() is called only while EffectFragment.d is still null.
                if (EffectFragment.d == null) {
                    EffectFragment.a();
                }
                effectProcessor = new e(com.lyrebirdstudio.lyrebirdlibrary.b.a,
                        new e.a_2() {
                            @Override
                            public void a(int effectPos) {
                                // effectPos is the tapped list position. The guards match the
                                // shape picker, and nothing happens when selectedViewId is -1.
                                int selectedId = getSelectedId();
                                if (editRelative.getChildCount() == 1) {
                                    Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                                } else if (imageSelected == false) {
                                    Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                                } else if (selectedId != -1) {
                                    for (int i = 0; i < BitmapHolder.shapeItems.size(); i++) {
                                        if (BitmapHolder.shapeItems.get(i).getShapeId() == selectedId) {
                                            ShapeItem selectedShapeObject = BitmapHolder.shapeItems.get(i);
                                            if (editedBitmap != null) {
                                                // A fresh copy of sourceBitmap is taken for every
                                                // pick, so effects do not stack: choosing effect 5
                                                // after effect 3 starts again from the selected
                                                // shape's original photo.
                                                editedBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                                            }
                                            // Positions above 33 skip the call and leave the fresh
                                            // copy unchanged.
                                            if (effectPos <= 33) {
                                                EffectFragment.a(effectPos, editedBitmap);
                                            }
                                            BitmapHolder.shapeItems.get(i).setCurrentBitmap(editedBitmap);

                                            // The item's stored mask index is reused, so the shape
                                            // chosen earlier in the shape picker stays around the
                                            // new effect.
                                            effectBitmap = applyShapeMask(selectedShapeObject.getShapeIndex(), selectedShapeObject.getCurrentBitmap());
                                            BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), effectBitmap);

                                            ImageView shapeImage = selectedShapeObject.getImageView();
                                            shapeImage.setBackground(null);
                                            shapeImage.setBackground(shapeDrawable);
                                            // Drawable alpha runs from 0 to 255, so a progress of
                                            // 128 draws the shape at about half opacity.
                                            int opacityLevel = opacitySeekBar.getProgress();
                                            shapeImage.getBackground().setAlpha(opacityLevel);
                                            shapeImage.invalidate();
                                            // Only the activity's references are dropped here. The
                                            // BitmapDrawable set as the background keeps its own
                                            // reference, so the image stays on screen.
                                            if (effectBitmap != null) {
                                                effectBitmap = null;
                                                maskBitmap = null;
                                                scaledMask = null;
                                            }

                                        }
                                    }
                                }
                            }

                        }, R.color.colorWhite, R.color.colorWhite, 100, false);

                // The progress this listener reports is only stored in effectProgress.
                effectProcessor.a(new e.b() {
                    @Override
                    public void a(int progress) {
                        effectProgress = progress;
                    }
                });
            }
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }

    }

    private void openGallery() {

        // Request code 1 brings the picked image URI back to onActivityResult, which passes it to
        // startCrop. If launching the picker fails, the exception is caught and
        // R.string.error_went_wrong is passed to f.a.
        try {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            galleryIntent.setType("image/*");
            startActivityForResult(galleryIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            f.a(getApplicationContext(), R.string.error_went_wrong);
        }
    }

    public int getSelectedId() {
        return selectedViewId;
    }

    public void setSelectedId(final int selectedId) {
        this.selectedViewId = selectedId;
    }

    /**
     * Only ShapeView children of editRelative are touched; any other child is skipped.
     */
    public void clearShapeSelection() {
        for (int i = 0; i < editRelative.getChildCount(); i++) {
            if (editRelative.getChildAt(i) instanceof ShapeView) {
                ((ShapeView) editRelative.getChildAt(i)).hideControls();
            }
        }
    }

    /**
     * Builds a new ARGB_8888 bitmap the size of the source, draws the source into it, then draws
     * over it with DST_IN the mask at index pos of AppConstants.maskResources, scaled to the same
     * size. DST_IN keeps the source scaled by the mask's alpha: in an 800x800 photo, pixels under
     * a fully transparent mask pixel become transparent, and pixels under alpha 128 keep about
     * half their alpha. The result is stored in maskBitmap and returned. On a null source, or when
     * memory runs out, whatever maskBitmap already held is returned.
     */
    private Bitmap applyShapeMask(final int pos, final Bitmap sourceBitmap) {

        if (sourceBitmap != null) {

            try {
                int bitmapWidth = sourceBitmap.getWidth();
                int bitmapHeight = sourceBitmap.getHeight();

                maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
                int shapeId = AppConstants.maskResources[pos];
                Bitmap tempShapeBitmap = BitmapFactory.decodeResource(getResources(), shapeId);
                // Scaling the mask to the source's exact size lines both drawings up at 0,0.
                scaledMask = Bitmap.createScaledBitmap(tempShapeBitmap, bitmapWidth, bitmapHeight, true);
                Canvas canvas = new Canvas(maskBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                // The source must be drawn first, because DST_IN keeps what is already on the
                // canvas and uses only the alpha of what is drawn over it.
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
                canvas.drawBitmap(scaledMask, 0, 0, paint);
                paint.setXfermode(null);
                paint.setStyle(Paint.Style.STROKE);

            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }


        }
        return maskBitmap;
    }

    /**
     * Handles four request codes: 1 is the gallery pick, sent to the cropper; 2 is text from
     * AddtextActivity; 3 is a smiley from SmileyActivity; 203 is the crop result, added as a new
     * shape. Only RESULT_OK results are used, except crop resultCode 204, which shows an error
     * toast.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {


        if (requestCode == 1) {

            switch (resultCode) {

                case Activity.RESULT_OK:
                    try {
                        // A null intent or URI throws inside the try and is only logged, so no
                        // crop starts.
                        Uri resultUri = data.getData();
                        startCrop(resultUri);

                    } catch (final Exception e) {
                        e.printStackTrace();
                    }

                    break;
            }
        }

        if (requestCode == 2) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The typeface position indexes BitmapHolder.fonts. It defaults to 0 when
                    // the extra is missing.
                    String resultString = data.getStringExtra("TEXT");
                    int resultTextColor = data.getIntExtra("TEXT_COLOR", 0);
                    int resultTypefacePos = data.getIntExtra("TEXT_TYPEFACE_POS", 0);
                    // The PATTERN extras feed setshader and the SHADER extras feed
                    // setColorCombinationShaderAddText; both positions default to 0 and both
                    // enable flags default to false.
                    int resultShaderPos = data.getIntExtra("TEXT_PATTERN_POS", 0);
                    boolean resultShaderSelect = data.getBooleanExtra("TEXT_PATTERN_ENABLED", false);
                    int resultColorFilterPos = data.getIntExtra("TEXT_SHADER_POS", 0);
                    boolean resultColorFilterSelect = data.getBooleanExtra("TEXT_SHADER_ENABLED", false);

                    addStickerText(resultString, resultTextColor, resultTypefacePos, resultShaderPos, resultShaderSelect, resultColorFilterPos, resultColorFilterSelect);

                    break;
            }

        } else if (requestCode == 3) {

            switch (resultCode) {
                case Activity.RESULT_OK:
                    // The category arrives as a string, and the position arrives as an int that
                    // defaults to 0.
                    String catagoryIndex = data.getStringExtra("CATAGORY_NAME");
                    int smileyPos = data.getIntExtra("SELECT_SMILEY_POSITION", 0);
                    addSmileyFromCategory(catagoryIndex, smileyPos);
                    break;
            }
        } else if (requestCode == 203) {

            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            // Only on RESULT_OK does the cropped file get loaded and added as a new shape.
            if (resultCode == Activity.RESULT_OK) {

                try {
                    Uri resultUri = result.getUri();
                    // The crop result URI is turned into a file path by UriPathResolver before
                    // decoding, the same route LoadImageTask takes for the first image.
                    String path = UriPathResolver.resolvePath(getApplicationContext(), resultUri.getPath());

                    Bitmap addBitmap = BitmapUtils.decodeBitmapFromPath(Uri.parse(path));
                    addShape(addBitmap);

                } catch (final Exception e) {
                    e.printStackTrace();
                }

            } else if (resultCode == 204) {
                Toast.makeText(this, R.string.error_went_wrong, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The strings "1" through "8" each pick one AppConstants.smileyCategory array, smileyPos
     * indexes it, and the resource becomes a drawable for addClipArtDrawable. Any other category
     * leaves smileyId null, so unboxing it for getDrawable throws and the catch skips the add. An
     * out-of-range position is caught the same way.
     */
    private void addSmileyFromCategory(String categoryIndex, int smileyPos) {
        try {
            Drawable smileyDrawable = null;
            Integer smileyId = null;
            if (categoryIndex.equalsIgnoreCase("1")) {

                smileyId = AppConstants.smileyCategory1[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("2")) {

                smileyId = AppConstants.smileyCategory2[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("3")) {

                smileyId = AppConstants.smileyCategory3[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("4")) {

                smileyId = AppConstants.smileyCategory4[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("5")) {

                smileyId = AppConstants.smileyCategory5[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("6")) {

                smileyId = AppConstants.smileyCategory6[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("7")) {

                smileyId = AppConstants.smileyCategory7[smileyPos];

            } else if (categoryIndex.equalsIgnoreCase("8")) {

                smileyId = AppConstants.smileyCategory8[smileyPos];

            }

            smileyDrawable = ContextCompat.getDrawable(getApplicationContext(), smileyId);
            addClipArtDrawable(smileyDrawable);

        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Only StickerView children of stickerRelative are touched; ClipArt children are handled by
     * hideClipArtControls.
     */
    public void hideStickerControls() {
        try {
            for (int i = 0; i < stickerRelative.getChildCount(); i++) {
                if (stickerRelative.getChildAt(i) instanceof StickerView) {
                    ((StickerView) stickerRelative.getChildAt(i)).setControlItemsHidden();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a StickerTextView from the values AddtextActivity returned and centres it in
     * stickerRelative at a fixed size of 400 by 250 pixels. The font is loaded from the assets
     * folder under style/, with the file name at BitmapHolder.fonts[textTypeFacePos].
     */
    private void addStickerText(String textString, int textColor, int textTypeFacePos, int shaderPos, boolean isShaderSelected, int colorFilterPos, boolean isColorFilterSelected) {

        try {
            stickerText = new StickerTextView(EditActivity.this, opacitySeekBar, opacityShapeLayout, navMenuLayout, shapeLayout, frameLayout, effectLayout);
            stickerText.settext(textString);
            stickerText.settextcolor(textColor);
            stickerText.settypeface(Typeface.createFromAsset(getAssets(), "style/" + BitmapHolder.fonts[textTypeFacePos]));
            stickerText.setshader(shaderPos, isShaderSelected);
            stickerText.setColorCombinationShaderAddText(colorFilterPos, isColorFilterSelected);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(400, 250);
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            stickerRelative.addView(stickerText, params);
            // Text ids come from their own counter, which starts at 0, independent of the shape
            // and clip art ids.
            stickerText.setId(textIdCounter++);
            hasText = true;
            // Adding text clears imageSelected, so the shape and effect panels need a fresh tap on
            // a shape.
            imageSelected = false;
            refreshSelection();

            stickerText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    refreshSelection();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Launches the cropper on the picked image with guidelines on and a fixed 1:1 aspect ratio, so
     * every added photo comes in square. The result is handled in the requestCode 203 branch of
     * onActivityResult.
     */
    public void startCrop(Uri imageUri) {

        CropImage.activity(imageUri)
                .setGuidelines(CropImageView.Guidelines.ON)
                .c(false)
                .setFixAspectRatio(true)
                .setAspectRatio(1, 1)
                .start(EditActivity.this);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The gallery opens only after the storage grant.
        if (requestCode == STORAGE_REQUEST_CODE) {
            openGallery();
        }
    }

    /**
     * A denial leaves the editor unchanged, and the gallery is not opened.
     */
    @Override
    public void onPermissionDenied(int requestCode) {

    }

    /**
     * Both storage permissions are requested under STORAGE_REQUEST_CODE, which onPermissionGranted
     * checks before opening the gallery.
     */
    @Override
    public void requestStoragePermission() {
        requestPermissionsIfNeeded(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, STORAGE_REQUEST_CODE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            frameAdapter = new FrameAdapter(EditActivity.this, AppConstants.frameThumbs);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Adding a clip art view
    private void addClipArtDrawable(final Drawable drawable) {

        // The clip art is added to stickerRelative without layout params and gets the next clip
        // art id, starting at 0. Tapping it clears imageSelected, closes an open opacity panel and
        // runs refreshSelection.
        try {
            clipArt = new ClipArt(this, drawable, opacitySeekBar, navMenuLayout, opacityShapeLayout, shapeLayout, frameLayout, effectLayout);
            stickerRelative.addView(clipArt);
            imageSelected = false;
            hasClipArt = true;
            clipArt.setId(clipArtIdCounter++);
            refreshSelection();

            clipArt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelected = false;
                    if (opacityShapeLayout.getVisibility() == View.VISIBLE) {
                        opacityShapeLayout.setVisibility(View.GONE);
                        navMenuLayout.setVisibility(View.VISIBLE);
                    }
                    refreshSelection();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hides the handles on every ShapeView, ClipArt and StickerView, but only once at least one of
     * the three content flags is set.
     */
    private void refreshSelection() {

        if (hasText == true || hasShape == true || hasClipArt == true) {
            clearShapeSelection();
            hideClipArtControls();
            hideStickerControls();

        }
    }

    /**
     * Only ClipArt children of stickerRelative are touched.
     */
    public void hideClipArtControls() {
        for (int i = 0; i < stickerRelative.getChildCount(); i++) {
            if (stickerRelative.getChildAt(i) instanceof ClipArt) {
                ((ClipArt) stickerRelative.getChildAt(i)).hideControls();
            }
        }
    }


    /**
     * Decodes the image at imageUri on a worker thread while a progress dialog that cannot be
     * cancelled is shown, then passes the bitmap to showLoadedImage on the UI thread. Because it
     * extends the raw AsyncTask type, doInBackground returns Object, and onPostExecute casts it
     * back to Bitmap.
     */
    private class LoadImageTask extends AsyncTask {

        private Uri imageUri;

        public LoadImageTask(Uri imageUri) {
            this.imageUri = imageUri;
        }

        ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Please wait while loading image...");
            progressDialog.show();
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }

        @Override
        protected Object doInBackground(Object[] objects) {
           return decodeImage(objects);
        }

        protected Bitmap decodeImage(Object... params) {
            Bitmap decodedBitmap = null;
            try {
                // The URI's path is resolved to a file path before decoding. Any failure leaves
                // the result null, and showLoadedImage treats null as an error.
                String path = UriPathResolver.resolvePath(getApplicationContext(), imageUri.getPath());
                decodedBitmap = BitmapUtils.decodeBitmapFromPath(Uri.parse(path));

            } catch (Exception e) {

                e.printStackTrace();
            }
            return decodedBitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            showLoadedImage((Bitmap) o);
        }

        /**
         * The order matters: addShape sets sourceBitmap, which setupEffects needs, and
         * setupEffects creates effectProcessor before it is attached to effectRecycler. The dialog
         * is dismissed on both the success path and the null path.
         */
        protected void showLoadedImage(Bitmap bitmap) {

            if (bitmap != null) {
                applyFrame(selectedFrame);
                addShape(bitmap);

                frameAdapter = new FrameAdapter(EditActivity.this, AppConstants.frameThumbs);
                frameRecycler.setAdapter(frameAdapter);
                // The shape list gets an adapter only when at least one mask exists.
                if (AppConstants.maskResources.length > 0) {
                    shapeAdapter = new ShapeAdapter(getApplicationContext(), AppConstants.maskResources);
                    shapeRecycler.setAdapter(shapeAdapter);
                }

                setupEffects();
                effectRecycler.setAdapter(effectProcessor);

            } else {
                f.a(getApplicationContext(), R.string.error_went_wrong);
            }

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

    }


    /* Frame thumbnails adapter */
    public class FrameAdapter extends RecyclerView.Adapter {
        /**
         * Shows the thumbnails in frameIds, which the activity fills from
         * AppConstants.frameThumbs. A tapped position is applied as
         * AppConstants.frameResources[position], so thumbnails and frames pair up by index.
         */
        Context context;
        Integer[] thumbs;
        Integer[] frameIds;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFrameHolder((FrameHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFrameHolder(parent, viewType);
        }

        public FrameAdapter(Context c, Integer[] thumbIds) {
            this.context = c;
            this.thumbs = thumbs;
            this.frameIds = thumbIds;

        }


        public FrameHolder createFrameHolder(ViewGroup parent, int viewType) {
            //  Inflate the View from XML to Recylcler Views
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_frame_row, parent, false);
            return new FrameHolder(view);
        }


        public void bindFrameHolder(final FrameHolder holder, final int position) {
            // Positions run up to getItemCount, which is the length of
            // AppConstants.frameResources, so the thumbnail array needs at least that many
            // entries.
            holder.frameImage.setBackgroundResource(frameIds[position]);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedFrameIndex records the last tapped frame, and applyFrame changes
                    // imageFrame right away.
                    selectedFrameIndex = position;
                    applyFrame(position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return AppConstants.frameResources.length;
        }


        public class FrameHolder extends RecyclerView.ViewHolder {

            ImageView frameImage;

            public FrameHolder(View itemView) {
                super(itemView);

                frameImage = (ImageView) itemView.findViewById(R.id.gallery_frame_imageview);
            }


        }
    }

    /* Apply shape to shape View Adapter */

    public class ShapeAdapter extends RecyclerView.Adapter {
        /**
         * Shows the AppConstants.shapeThumbs images through Glide, one row per entry in the mask
         * array passed in, so thumbnails and masks pair up by index.
         */
        private Context context;
        private Integer[] shapeIds;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindShapeHolder((ShapeHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createShapeHolder(parent, viewType);
        }

        public ShapeAdapter(Context c, Integer[] maskIds) {
            this.context = c;
            this.shapeIds = maskIds;

        }

        // Set the View for RecyclerView
        public ShapeHolder createShapeHolder(ViewGroup parent, int viewType) {
            //  Inflate the View from XML to Recylcler Views
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_shape_row, parent, false);
            return new ShapeHolder(view);
        }

        public void bindShapeHolder(final ShapeHolder holder, final int position) {

            // fitCenter scales each thumbnail to fit inside its row image without cropping.
            Glide.with(context).load(AppConstants.shapeThumbs[position])
                    .fitCenter()
                    .into(holder.shapeImage);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        // Tapping a thumbnail re-masks the selected shape: the position becomes
                        // the item's mask index, and applyShapeMask runs on the item's current
                        // bitmap, so an effect already applied stays under the new shape. The
                        // guards match the effect callback.
                        int selectedId = getSelectedId();
                        if (editRelative.getChildCount() == 1) {
                            Toast.makeText(getApplicationContext(), "Please Add More Shape", Toast.LENGTH_SHORT).show();
                        } else if (imageSelected == false) {
                            Toast.makeText(getApplicationContext(), "Please Tap to Select Image", Toast.LENGTH_SHORT).show();
                        } else if (selectedId != -1) {
                            for (int i = 0; i < BitmapHolder.shapeItems.size(); i++) {
                                if (BitmapHolder.shapeItems.get(i).getShapeId() == selectedId) {
                                    final ShapeItem selectedShapeObject = BitmapHolder.shapeItems.get(i);
                                    // getAdapterPosition is read at tap time, not taken from the
                                    // bound position, so it reflects the holder's current place in
                                    // the list.
                                    BitmapHolder.shapeItems.get(i).setShapeIndex(holder.getAdapterPosition());
                                    Bitmap shapeBitmap = applyShapeMask(selectedShapeObject.getShapeIndex(), selectedShapeObject.getCurrentBitmap());
                                    ImageView shapeImage = selectedShapeObject.getImageView();
                                    shapeImage.setBackground(null);
                                    BitmapDrawable shapeDrawable = new BitmapDrawable(getResources(), shapeBitmap);
                                    shapeImage.setBackground(shapeDrawable);
                                    int opacityLevel = opacitySeekBar.getProgress();
                                    shapeImage.getBackground().setAlpha(opacityLevel);

                                    // With the mask fields dropped, only the background drawable
                                    // still references the new bitmap.
                                    if (maskBitmap != null ) {
                                        maskBitmap = null;
                                        scaledMask = null;
                                    }

                                }
                            }
                        }
                    } catch (OutOfMemoryError error) {
                        error.printStackTrace();
                    }


                }
            });

        }

        @Override
        public int getItemCount() {
            // The count comes from the mask array, while binding reads AppConstants.shapeThumbs at
            // the same position.
            return shapeIds.length;
        }


        class ShapeHolder extends RecyclerView.ViewHolder {

            ImageView shapeImage;

            ShapeHolder(View itemView) {
                super(itemView);
                shapeImage = (ImageView) itemView.findViewById(R.id.gallery_shape_imageview);
            }
        }
    }


    /**
     * BitmapHolder.shapeItems is static and outlives this activity, so it is emptied here.
     * Otherwise the next EditActivity would start with old entries counting toward the three-photo
     * limit.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (BitmapHolder.shapeItems.size() != 0) {
            BitmapHolder.shapeItems.clear();
            sourceBitmap = null;
            editedBitmap = null;
            imageSelected = false;
            selectedSubIndex = 0;

        }

    }



    @Override
    public void onPause() {
        super.onPause();
    }


}
