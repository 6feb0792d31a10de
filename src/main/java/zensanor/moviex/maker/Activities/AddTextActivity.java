/*
 * Lets the user type a caption, style it, and turn it into a bitmap. The user types into an
 * EditText and styles it with a font, a solid palette colour or a tiled bitmap fill, a size, and
 * either a preset or a slider-built shadow; each control applies its change to the EditText at
 * once. The Done button copies the stored style onto a TextView from the layout, snapshots it, and
 * crops the image to its visible pixels. The result goes into the static resultBitmap before the
 * activity finishes with RESULT_OK. The click handlers share state through fields, chiefly
 * colorMode, textShader, the two shadow flags and the shadow numbers, which Done reads back.
 */
package zensanor.moviex.maker.Activities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import zensanor.moviex.maker.R;
import zensanor.moviex.maker.adapters.FontAdapter;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class AddTextActivity extends AppCompatActivity {

    /**
     * Written only by the Done handler: the cropped snapshot, or null when the snapshot had no
     * pixel with nonzero alpha. Being static, it stays reachable after finish().
     */
    public static Bitmap resultBitmap;
    /**
     * Width and height, in pixels, that each palette cell is forced to through its
     * GridView.LayoutParams.
     */
    private static int swatchSize = 80;
    /**
     * Replaced on every captureView call; captureCanvas draws into the captureBitmap of the same
     * call.
     */
    public static Bitmap captureBitmap;
    public static Canvas captureCanvas;
    /**
     * Last value of the size bar. setTextSize(float) reads it as sp, and Done reuses the same
     * value for the snapshot view.
     */
    public int textSize;
    //shadow
    ImageView shadowTwo;
    /**
     * Offsets written by the five preset buttons. They are paired with shadowRadius and apply
     * while presetShadow is set.
     */
    int shadowDx, shadowDy;
    GridView fontGrid, colorGrid, shadowColorGrid;
    InputMethodManager inputMethodManager;
    ImageView fontButton, colorButton;

    ImageView formatButton, styleButton, doneButton;
    /**
     * Offsets taken from the X and Y bars. They are paired with blurRadius and apply while
     * customShadow is set.
     */
    public int shadowX, shadowY;
    /**
     * Blur radius for the preset shadows; every preset button sets it to 5.
     */
    int shadowRadius;
    /**
     * Tiled fill built by the last sticker, candy or pattern click. Done applies it only while
     * colorMode is false.
     */
    Shader textShader;
    ImageView shadowButton;
    //preset shadow
    ImageView shadowOne, shadowThree, shadowFour, shadowFive;
    private AdView adView;
    private EditText inputText;
    private TextView tabOne, tabTwo, tabThree;
    private RelativeLayout panelOne, panelTwo, panelThree;
    private GridView stickerGrid, candyGrid, patternGrid;
    private Typeface typeface;
    private LinearLayout fontPanel, colorPanel, stylePanel, formatPanel, shadowPanel;
    public SeekBar blurSeek;
    public SeekBar offsetXSeek;
    public SeekBar offsetYSeek;
    /**
     * Value of the blur bar, which allows 0 to 15 after setMax(15).
     */
    public int blurRadius;
    public SeekBar sizeSeek;
    /**
     * Click positions in stickerGrid index this array, and StickerGridAdapter shows it in the same
     * order, so reordering it changes both together. candyIds and patternIds follow the same rule
     * for their grids.
     */
    int[] stickerIds = {R.drawable.sy1, R.drawable.sy2, R.drawable.sy3, R.drawable.sy4, R.drawable.sy5,
            R.drawable.sy6, R.drawable.sy7, R.drawable.sy8, R.drawable.sy9, R.drawable.sy10,};
    int[] candyIds = {R.drawable.candy2, R.drawable.sy11, R.drawable.sy12, R.drawable.sy13, R.drawable.sy14,
            R.drawable.sy15, R.drawable.sy16, R.drawable.sy17, R.drawable.sy18, R.drawable.sy19, R.drawable.sy20};
    int[] patternIds = {R.drawable.sy21, R.drawable.sy22, R.drawable.sy23, R.drawable.sy24, R.drawable.sy25,
            R.drawable.sy26, R.drawable.sy27, R.drawable.sy28, R.drawable.sy29, R.drawable.sy30};
    /**
     * Asset file names loaded by Typeface.createFromAsset. The font grid's click position indexes
     * this array, so FontAdapter must show the names in this order.
     */
    String[] fontFiles = {
            "fonts1.ttf",
            "fonts2.ttf",
            "fonts3.ttf",
            "fonts4.ttf",
            "fonts5.ttf",
            "fonts6.ttf",
            "fonts7.ttf",
            "fonts8.ttf",
            "fonts9.TTF",
            "fonts10.ttf",
            "fonts11.TTF",
            "fonts12.ttf",
            "fonts13.ttf",
            "fonts14.ttf",
            "fonts15.ttf",
            "fonts16.ttf",
            "fonts17.TTF",
            "fonts18.TTF",
            "fonts19.TTF",
            "fonts20.TTF",


    };
    /**
     * True means Done colours the text with textColor; false means it paints with textShader.
     * Palette clicks set it true and bitmap-fill clicks set it false.
     */
    boolean colorMode = true;
    /**
     * Each offset bar sets customShadow and clears presetShadow, and each preset does the reverse,
     * so at most one is true. Both stay false until a shadow control is used, and in that case
     * Done adds no shadow layer.
     */
    boolean presetShadow = false;
    boolean customShadow = false;
    private int textColor = Color.WHITE;
    private int pickedShadowColor = Color.WHITE;
    private int pendingIndex = 0;
    /**
     * Shadow colour shared by the preset and slider shadows. It starts red and is replaced by
     * clicks on the shadow palette.
     */
    private int shadowColor = Color.RED;

    // Convert HSV to color helper
    public static int hsvColor(float h, float s,
                               float v) {
        // h is in degrees; s and v are fractions from 0 to 1.
        return Color.HSVToColor(255, new float[]{h, s, v});
// 255 - 8bit max alpha
    }

    /**
     * Renders a view into a new ARGB_8888 bitmap that is also stored in the static captureBitmap.
     * The view is first given a size, either its current one or a freshly measured one, and is
     * then drawn onto captureCanvas. Bitmap.createBitmap throws IllegalArgumentException when the
     * width or height is 0, so the view must have a nonzero size.
     */
    public static Bitmap captureView(View view) {

        // A view that has never been measured reports height 0. It is measured here and laid out
        // at the origin, so that draw has bounds to work with.
        if (view.getMeasuredHeight() <= 0) {

            view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            captureBitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            captureCanvas = new Canvas(captureBitmap);

            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        } else {

            // A view that already has a size keeps its current bounds, and the bitmap matches
            // them.
            captureBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);


            captureCanvas = new Canvas(captureBitmap);

            view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

        }


        // draw paints the view and its content, including an ImageView's bitmap, into
        // captureBitmap through captureCanvas.
        view.draw(captureCanvas);

        return captureBitmap;
    }

    // Generate colors for our palette
    public static ArrayList buildColorPalette() {

        // Builds a raw list of opaque colours whose order sets the palette's grid order. First
        // come 19 hues from 0 to 360 degrees in steps of 20 at full saturation and brightness.
        // Next, each of those hues at saturation 0.25, 0.5 and 0.75. Then each hue at brightness
        // 0.5 and 0.75. Last, greys from black upward in brightness steps of 0.1.
        ArrayList list = new ArrayList();

        // Hues
        list.add(hsvColor(0, 1.0f, 1.0f));
        list.add(hsvColor(20, 1.0f, 1.0f));
        list.add(hsvColor(40, 1.0f, 1.0f));
        list.add(hsvColor(60, 1.0f, 1.0f));
        list.add(hsvColor(80, 1.0f, 1.0f));
        list.add(hsvColor(100, 1.0f, 1.0f));
        list.add(hsvColor(120, 1.0f, 1.0f));
        list.add(hsvColor(140, 1.0f, 1.0f));
        list.add(hsvColor(160, 1.0f, 1.0f));
        list.add(hsvColor(180, 1.0f, 1.0f));
        list.add(hsvColor(200, 1.0f, 1.0f));
        list.add(hsvColor(220, 1.0f, 1.0f));
        list.add(hsvColor(240, 1.0f, 1.0f));
        list.add(hsvColor(260, 1.0f, 1.0f));
        list.add(hsvColor(280, 1.0f, 1.0f));
        list.add(hsvColor(300, 1.0f, 1.0f));
        list.add(hsvColor(320, 1.0f, 1.0f));
        list.add(hsvColor(340, 1.0f, 1.0f));
        list.add(hsvColor(360, 1.0f, 1.0f));

        // Saturation
        list.add(hsvColor(0, 0.25f, 1.0f));
        list.add(hsvColor(0, 0.5f, 1.0f));
        list.add(hsvColor(0, 0.75f, 1.0f));
        list.add(hsvColor(20, 0.25f, 1.0f));
        list.add(hsvColor(20, 0.5f, 1.0f));
        list.add(hsvColor(20, 0.75f, 1.0f));
        list.add(hsvColor(40, 0.25f, 1.0f));
        list.add(hsvColor(40, 0.5f, 1.0f));
        list.add(hsvColor(40, 0.75f, 1.0f));
        list.add(hsvColor(60, 0.25f, 1.0f));
        list.add(hsvColor(60, 0.5f, 1.0f));
        list.add(hsvColor(60, 0.75f, 1.0f));
        list.add(hsvColor(80, 0.25f, 1.0f));
        list.add(hsvColor(80, 0.5f, 1.0f));
        list.add(hsvColor(80, 0.75f, 1.0f));
        list.add(hsvColor(100, 0.25f, 1.0f));
        list.add(hsvColor(100, 0.5f, 1.0f));
        list.add(hsvColor(100, 0.75f, 1.0f));
        list.add(hsvColor(120, 0.25f, 1.0f));
        list.add(hsvColor(120, 0.5f, 1.0f));
        list.add(hsvColor(120, 0.75f, 1.0f));
        list.add(hsvColor(140, 0.25f, 1.0f));
        list.add(hsvColor(140, 0.5f, 1.0f));
        list.add(hsvColor(140, 0.75f, 1.0f));
        list.add(hsvColor(160, 0.25f, 1.0f));
        list.add(hsvColor(160, 0.5f, 1.0f));
        list.add(hsvColor(160, 0.75f, 1.0f));
        list.add(hsvColor(180, 0.25f, 1.0f));
        list.add(hsvColor(180, 0.5f, 1.0f));
        list.add(hsvColor(180, 0.75f, 1.0f));
        list.add(hsvColor(200, 0.25f, 1.0f));
        list.add(hsvColor(200, 0.5f, 1.0f));
        list.add(hsvColor(200, 0.75f, 1.0f));
        list.add(hsvColor(220, 0.25f, 1.0f));
        list.add(hsvColor(220, 0.5f, 1.0f));
        list.add(hsvColor(220, 0.75f, 1.0f));
        list.add(hsvColor(240, 0.25f, 1.0f));
        list.add(hsvColor(240, 0.5f, 1.0f));
        list.add(hsvColor(240, 0.75f, 1.0f));
        list.add(hsvColor(260, 0.25f, 1.0f));
        list.add(hsvColor(260, 0.5f, 1.0f));
        list.add(hsvColor(260, 0.75f, 1.0f));
        list.add(hsvColor(280, 0.25f, 1.0f));
        list.add(hsvColor(280, 0.5f, 1.0f));
        list.add(hsvColor(280, 0.75f, 1.0f));
        list.add(hsvColor(300, 0.25f, 1.0f));
        list.add(hsvColor(300, 0.5f, 1.0f));
        list.add(hsvColor(300, 0.75f, 1.0f));
        list.add(hsvColor(320, 0.25f, 1.0f));
        list.add(hsvColor(320, 0.5f, 1.0f));
        list.add(hsvColor(320, 0.75f, 1.0f));
        list.add(hsvColor(340, 0.25f, 1.0f));
        list.add(hsvColor(340, 0.5f, 1.0f));
        list.add(hsvColor(340, 0.75f, 1.0f));
        list.add(hsvColor(360, 0.25f, 1.0f));
        list.add(hsvColor(360, 0.5f, 1.0f));
        list.add(hsvColor(360, 0.75f, 1.0f));

        // Value (brightness)

        list.add(hsvColor(0, 1.0f, 0.5f));
        list.add(hsvColor(0, 1.0f, 0.75f));
        list.add(hsvColor(20, 1.0f, 0.5f));
        list.add(hsvColor(20, 1.0f, 0.75f));
        list.add(hsvColor(40, 1.0f, 0.5f));
        list.add(hsvColor(40, 1.0f, 0.75f));
        list.add(hsvColor(60, 1.0f, 0.5f));
        list.add(hsvColor(60, 1.0f, 0.75f));
        list.add(hsvColor(80, 1.0f, 0.5f));
        list.add(hsvColor(80, 1.0f, 0.75f));
        list.add(hsvColor(100, 1.0f, 0.5f));
        list.add(hsvColor(100, 1.0f, 0.75f));
        list.add(hsvColor(120, 1.0f, 0.5f));
        list.add(hsvColor(120, 1.0f, 0.75f));
        list.add(hsvColor(140, 1.0f, 0.5f));
        list.add(hsvColor(140, 1.0f, 0.75f));
        list.add(hsvColor(160, 1.0f, 0.5f));
        list.add(hsvColor(160, 1.0f, 0.75f));
        list.add(hsvColor(180, 1.0f, 0.5f));
        list.add(hsvColor(180, 1.0f, 0.75f));
        list.add(hsvColor(200, 1.0f, 0.5f));
        list.add(hsvColor(200, 1.0f, 0.75f));
        list.add(hsvColor(220, 1.0f, 0.5f));
        list.add(hsvColor(220, 1.0f, 0.75f));
        list.add(hsvColor(240, 1.0f, 0.5f));
        list.add(hsvColor(240, 1.0f, 0.75f));
        list.add(hsvColor(260, 1.0f, 0.5f));
        list.add(hsvColor(260, 1.0f, 0.75f));
        list.add(hsvColor(280, 1.0f, 0.5f));
        list.add(hsvColor(280, 1.0f, 0.75f));
        list.add(hsvColor(300, 1.0f, 0.5f));
        list.add(hsvColor(300, 1.0f, 0.75f));
        list.add(hsvColor(320, 1.0f, 0.5f));
        list.add(hsvColor(320, 1.0f, 0.75f));
        list.add(hsvColor(340, 1.0f, 0.5f));
        list.add(hsvColor(340, 1.0f, 0.75f));
        list.add(hsvColor(360, 1.0f, 0.5f));
        list.add(hsvColor(360, 1.0f, 0.75f));

        // Greys
        for (float grey = 0; grey <= 1.0f; grey += 0.1f) {

            // Saturation 0 drops the hue, leaving a grey whose lightness is set by grey.
            list.add(hsvColor(0, 0, grey));

        }


        return list;
    }

    /**
     * Returns the smallest sub-bitmap that holds every pixel with nonzero alpha, or null when
     * there is none. It scans every pixel with getPixel, so the cost grows with width times
     * height. For example, on a 100x50 bitmap whose only visible pixels are at (10,5) and (20,30),
     * the bounds become left 10, right 20, top 5, bottom 30, and the crop is 11 wide and 26 high.
     */
    Bitmap cropToContent(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int top, bottom, left, right;
        // The bounds start inverted, with top=h, bottom=-1, left=w and right=-1, so the first
        // visible pixel sets all four.
        top = h;
        bottom = -1;
        left = w;
        right = -1;

        for (int y = 0; y < bmp.getHeight(); y++) {
            for (int x = 0; x < bmp.getWidth(); x++) {
                // The shift binds before the mask, so this reads (pixel >> 24) & 0xFF, the alpha
                // byte. 0x80FF0000 gives 0x80 and counts as content; 0x00FFFFFF gives 0 and is
                // skipped.
                if ((bmp.getPixel(x, y) >> 24 & 0xFF) > 0)  // pixel if not blank
                {


                    if (x < left)
                        left = x;
                    if (x > right)
                        right = x;
                    if (y < top)
                        top = y;
                    if (y > bottom)
                        bottom = y;
                }
            }
        }

        // check for empty picture
        if (right >= left && bottom >= top)
            bmp = Bitmap.createBitmap(bmp, left, top, right - left + 1, bottom - top + 1);
        else
            bmp = null;

        // If no pixel had alpha, right stays -1 below left and the method returns null. Callers
        // such as the Done handler then hold null.
        return bmp;

    }

    /**
     * Wires every control to the shared style fields. It must run after setContentView, because
     * every findViewById here reads the inflated layout.
     */
    protected void setupViews() {


        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        // A TextView created in code. The font, colour, fill, size, blur, offset and
        // shadow-palette handlers give it the same settings as inputText.
        final TextView previewView = new TextView(this);


        inputText = (EditText) findViewById(R.id.edittext);

        // SHOW_FORCED asks the input method to open the keyboard for the text box as soon as the
        // screen is set up.
        inputMethodManager.showSoftInput(inputText,
                InputMethodManager.SHOW_FORCED);

        fontPanel = (LinearLayout) findViewById(R.id.lyfontlist);
        fontPanel.setVisibility(View.GONE);
        fontGrid = (GridView) findViewById(R.id.gvfontlist);
        // FontAdapter receives the same array that the click handler indexes, so grid position and
        // file name line up.
        fontGrid.setAdapter(new FontAdapter(this, fontFiles));
        fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                typeface = Typeface.createFromAsset(getAssets(), fontFiles[position]);

                inputText.setTypeface(typeface);

                previewView.setTypeface(typeface);
            }
        });


        colorPanel = (LinearLayout) findViewById(R.id.lycolorlist);
        colorPanel.setVisibility(View.GONE);
        colorGrid = (GridView) findViewById(R.id.gvcolorlist);
        shadowColorGrid = (GridView) findViewById(R.id.gvcolorshadow);
        // One list backs both palette grids; each swatch's colour and each click's result come
        // from the same position in it.
        final ArrayList list = buildColorPalette();

        // Show palette
        ArrayAdapter<Integer> adapter = new ArrayAdapter<Integer>(getApplicationContext(), android.R.layout.simple_list_item_1, list) {

            // Can override getView here for more control over each swatch.

            @Override

            public View getView(int position, View convertView, ViewGroup parent) {

                // With android.R.layout.simple_list_item_1 the base adapter returns a TextView,
                // either recycled from convertView or newly inflated. The cast relies on that.
                TextView view = (TextView) super.getView(position, convertView, parent);

                // Set the color of the cell based on the position
                view.setBackgroundColor((Integer) list.get(position));

                // The base adapter fills in the Integer's text; clearing it leaves a plain colour
                // swatch. The layout params are then fixed to swatchSize by swatchSize pixels.
                view.setText("");
                view.setLayoutParams(new GridView.LayoutParams(
                        GridView.LayoutParams.MATCH_PARENT, GridView.LayoutParams.MATCH_PARENT));
                GridView.LayoutParams params = (GridView.LayoutParams) view.getLayoutParams();
                params.width = swatchSize;
                params.height = swatchSize;
                view.setLayoutParams(params);
                view.requestLayout();
                // Return the view

                return view;

            }
        };

        // The same adapter instance backs shadowColorGrid below, so both palettes show identical
        // colours in identical positions.
        colorGrid.setAdapter(adapter);
        // Respond to clicks
        colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                // getItemAtPosition returns the Integer from the palette list at this position.
                textColor = (Integer) parent.getItemAtPosition(position);
                colorMode = true;
                // A shader set on a Paint replaces the paint colour when drawing, so it is cleared
                // here for the chosen colour to show.
                inputText.getPaint().setShader(null);
                previewView.getPaint().setShader(null);
                inputText.setTextColor(textColor);

                previewView.setTextColor(textColor);


            }
        });

        // Clicking here changes only the shadow colour; textColor is left as it was.
        shadowColorGrid.setAdapter(adapter);
        // Respond to clicks
        shadowColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View v, int position, long id) {

                // Reapplies the shadow that Done will draw: the seek-bar one after an offset bar
                // moved, else the preset radius and offsets. The fill stays the one Done uses: a
                // pattern picked last keeps its shader.
                pickedShadowColor = (Integer) parent.getItemAtPosition(position);
                shadowColor = pickedShadowColor;


                inputText.getPaint().setShader(colorMode ? null : textShader);
                previewView.getPaint().setShader(colorMode ? null : textShader);
                if (customShadow) {
                    inputText.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);
                    previewView.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);
                } else {
                    inputText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                    previewView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                }


            }
        });


        tabOne = (TextView) findViewById(R.id.fr4);
        tabTwo = (TextView) findViewById(R.id.fr5);
        tabThree = (TextView) findViewById(R.id.fr6);


        panelOne = (RelativeLayout) findViewById(R.id.rl4);
        panelTwo = (RelativeLayout) findViewById(R.id.rl5);
        panelThree = (RelativeLayout) findViewById(R.id.rl6);


        stickerGrid = (GridView) findViewById(R.id.rv4);
        candyGrid = (GridView) findViewById(R.id.rv5);
        patternGrid = (GridView) findViewById(R.id.rv6);


        // Each tab opens one of the three bitmap-fill panels: stickers, candies or patterns.
        tabOne.setOnClickListener(new FirstPanelToggle());
        tabTwo.setOnClickListener(new SecondPanelToggle());
        tabThree.setOnClickListener(new ThirdPanelToggle());

        stickerGrid.setAdapter(new StickerGridAdapter(this));


        candyGrid.setAdapter(new CandyAdapter(this));


        // Each bitmap-fill click follows the same steps. It switches to shader mode, decodes the
        // chosen drawable at its resource size, and wraps it in a shader that repeats in both
        // directions so text of any size is covered.
        candyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                colorMode = false;

                Bitmap txtBackground = BitmapFactory.decodeResource(getResources(), candyIds[position]);

                textShader = new BitmapShader(txtBackground, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                inputText.getPaint().setShader(textShader);

                previewView.getPaint().setShader(textShader);

                // Setting the same text again makes the field lay out and redraw, so the new
                // shader shows at once.
                inputText.setText(inputText.getText());
                previewView.setText(inputText.getText());
            }
        });


        stickerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                colorMode = false;

                Bitmap txtBackground = BitmapFactory.decodeResource(getResources(), stickerIds[position]);

                textShader = new BitmapShader(txtBackground, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                inputText.getPaint().setShader(textShader);

                previewView.getPaint().setShader(textShader);

                inputText.setText(inputText.getText());
                previewView.setText(inputText.getText());
            }
        });

        // The three fill adapters return null from getItem, so the handlers index the id arrays by
        // position instead of calling getItemAtPosition.
        patternGrid.setAdapter(new PatternAdapter(this));
        patternGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                colorMode = false;

                Bitmap txtBackground = BitmapFactory.decodeResource(getResources(), patternIds[position]);

                textShader = new BitmapShader(txtBackground, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

                inputText.getPaint().setShader(textShader);

                previewView.getPaint().setShader(textShader);

                inputText.setText(inputText.getText());
                previewView.setText(inputText.getText());
            }
        });
        //formatpanel
        formatPanel = (LinearLayout) findViewById(R.id.lyFormat);
        // All five tool panels start hidden; each tool button opens one of them through
        // hidePanels.
        formatPanel.setVisibility(View.GONE);
        //shadowpanel
        shadowPanel = (LinearLayout) findViewById(R.id.lyshadow);
        shadowPanel.setVisibility(View.GONE);
        //stylepanel
        stylePanel = (LinearLayout) findViewById(R.id.lyStyle);
        stylePanel.setVisibility(View.GONE);
        //font
        fontButton = (ImageView) findViewById(R.id.iv_fontstyle);
        fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // hidePanels runs first, so only one tool panel is visible at a time.
                hidePanels();
                fontPanel.setVisibility(View.VISIBLE);

                // The keyboard is closed so the font grid is not covered.
                InputMethodManager imm = (InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

            }
        });
        //color
        colorButton = (ImageView) findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                hidePanels();
                colorPanel.setVisibility(View.VISIBLE);
            }
        });
        //style
        styleButton = (ImageView) findViewById(R.id.iv_Style);
        styleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hidePanels();
                stylePanel.setVisibility(View.VISIBLE);
            }
        });
        formatButton = (ImageView) findViewById(R.id.iv_format);
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hidePanels();
                formatPanel.setVisibility(View.VISIBLE);
            }
        });
        //size
        sizeSeek = (SeekBar) findViewById(R.id.Seeksize);
        // The size bar is the only source of textSize; its value feeds both the live text box and
        // the Done snapshot.
        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean input) {
                textSize = i;

                inputText.setTextSize(textSize);

                previewView.setTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // setProgress fires onProgressChanged only when the value changes. Unless the layout
        // already puts the bar at 20, this starts textSize at 20.
        sizeSeek.setProgress(20);
        //blur
        blurSeek = (SeekBar) findViewById(R.id.SeekBlur);
        // The blur bar always redraws the slider shadow with the current shadowX, shadowY and
        // shadowColor. It does not change the shadow flags.
        blurSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                blurRadius = i;


                inputText.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);

                previewView.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        //blur ends
        blurSeek.setMax(15);
        // Puts the blur bar at zero. No shadow is drawn until an offset bar raises the blur
        // radius.
        blurSeek.setProgress(0);
        //offsetX
        offsetXSeek = (SeekBar) findViewById(R.id.SeekX);
        // Moving an offset bar switches Done to the slider shadow, whose offsets are shadowX and
        // shadowY.
        offsetXSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                presetShadow = false;
                customShadow = true;

                // Paint.setShadowLayer with radius 0 removes the shadow, so offsets alone would
                // show nothing. Raising the blur bar to 3 fires the blur listener, which sets
                // blurRadius to 3 before the offset is applied.
                if (blurSeek.getProgress() == 0) {
                    blurSeek.setProgress(3);
                }


                shadowX = i;


                inputText.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);

                previewView.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Zeroing the bar fires the listener only if the layout started it elsewhere; in that case
        // customShadow is already set before any user input.
        offsetXSeek.setProgress(0);
        //offsetY
        offsetYSeek = (SeekBar) findViewById(R.id.SeekY);
        offsetYSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                presetShadow = false;

                customShadow = true;

                if (blurSeek.getProgress() == 0) {

                    blurSeek.setProgress(3);

                }


                shadowY = i;

                inputText.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);

                previewView.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        offsetYSeek.setProgress(0);
        //shadow
        shadowButton = (ImageView) findViewById(R.id.iv_shadow);
        shadowOne = (ImageView) findViewById(R.id.Shadowone);
        shadowTwo = (ImageView) findViewById(R.id.Shadowtwo);
        shadowThree = (ImageView) findViewById(R.id.Shadowthree);
        shadowFour = (ImageView) findViewById(R.id.Shadowfour);
        shadowFive = (ImageView) findViewById(R.id.Shadowfive);
        // The shadow button closes the keyboard, then shows only the shadow panel.
        shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);
                hidePanels();
                shadowPanel.setVisibility(View.VISIBLE);
            }
        });
        // Each preset uses radius 5 and fixed offsets, and it restyles only inputText. With y
        // growing downward, this one is (1,-5), a shadow mostly above the text. The others are
        // (1,5) below, (5,1) right, (-5,1) left and (5,5) down-right.
        shadowOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customShadow = false;

                presetShadow = true;

                shadowRadius = 5;

                shadowDx = 1;

                shadowDy = -5;

                inputText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            }
        });
        shadowTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customShadow = false;

                presetShadow = true;

                shadowRadius = 5;

                shadowDx = 1;

                shadowDy = 5;


                inputText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);


            }
        });
        shadowThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customShadow = false;

                presetShadow = true;

                shadowRadius = 5;

                shadowDx = 5;

                shadowDy = 1;

                inputText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);


            }
        });
        shadowFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customShadow = false;

                presetShadow = true;

                shadowRadius = 5;

                shadowDx = -5;

                shadowDy = 1;

                inputText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);


            }
        });
        shadowFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                customShadow = false;

                presetShadow = true;

                shadowRadius = 5;

                shadowDx = 5;

                shadowDy = 5;

                inputText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

            }
        });


        // Done turns the current style into resultBitmap and closes the screen.
        doneButton = (ImageView) findViewById(R.id.iv_done);

        final TextView enteredText = (TextView) findViewById(R.id.txtEnteredText);
        // The drawing cache must be enabled for buildDrawingCache to produce a bitmap of
        // enteredText.
        enteredText.setDrawingCacheEnabled(true);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The interstitial ad load is started before the empty-text check, so it runs on
                // every tap.
                AdHelper.loadFacebookInterstitial(getApplicationContext());


                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                        0);

                String enteredTextString = inputText.getText().toString();

                // With no text there is nothing to snapshot, so the screen stays open after the
                // toast.
                if (enteredTextString.isEmpty()) {
                    Toast.makeText(AddTextActivity.this, "text empty", Toast.LENGTH_SHORT).show();
                    return;
                }

                enteredText.setText(enteredTextString);

                enteredText.setTypeface(typeface);

                enteredText.setGravity(Gravity.CENTER);

                enteredText.setTextSize(textSize);

                // Because at most one flag is true, at most one of these shadows is applied. When
                // both are false, enteredText keeps whatever shadow the layout gave it.
                if (customShadow) {

                    enteredText.setShadowLayer(blurRadius, shadowX, shadowY, shadowColor);
                }

                if (presetShadow) {

                    enteredText.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);

                }


                // colorMode picks which fill the snapshot uses: the palette colour or the tiled
                // bitmap.
                if (colorMode) {


                    enteredText.setTextColor(textColor);

                } else {

                    enteredText.getPaint().setShader(textShader);

                }

                // The new ImageView has never been measured, so captureView measures it to the
                // size of the cached bitmap before drawing it.
                ImageView iv = new ImageView(AddTextActivity.this);


                enteredText.buildDrawingCache();

                iv.setImageBitmap(enteredText.getDrawingCache());

                resultBitmap = captureView(iv);

                // Cropping trims the padding and empty area around the glyphs. The result is null
                // if nothing visible was drawn.
                resultBitmap = cropToContent(resultBitmap);

                // Disabling the cache afterwards lets the view release the cached bitmap.
                enteredText.setDrawingCacheEnabled(false);

                InputMethodManager imm = (InputMethodManager) AddTextActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(inputText.getWindowToken(), 0);

                // The bitmap itself goes out through the static resultBitmap, not the result
                // intent.
                AddTextActivity.this.setResult(RESULT_OK);

                AddTextActivity.this.finish();


            }

        });
        // The window is stretched to match the screen in both directions after all controls are
        // wired.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = this.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);


    }


    /**
     * Sets every tool panel to GONE, so the caller can then show exactly one.
     */
    public void hidePanels() {
        shadowPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.GONE);
        fontPanel.setVisibility(View.GONE);
        stylePanel.setVisibility(View.GONE);
        formatPanel.setVisibility(View.GONE);
    }

    /**
     * No result is set on this path, so the activity closes with the default RESULT_CANCELED and
     * resultBitmap is left unchanged.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the ad view and setupViews look up their views.
        setContentView(R.layout.activity_add_text);


        // The banner is looked up and loaded only when AppLinks.enabled is true; otherwise adView
        // stays null.
        if (AppLinks.enabled) {
            adView = (AdView) findViewById(R.id.adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
        setupViews();
        Toast.makeText(this, "Please Enter Text...!", Toast.LENGTH_SHORT).show();


    }


    /**
     * hideTabPanels runs before the check, so the check always finds INVISIBLE. Each click
     * therefore shows this panel and hides the other two. The same holds for the second and third
     * toggles.
     */
    class FirstPanelToggle implements View.OnClickListener {

        @Override
        public void onClick(View v)

        {


            hideTabPanels();

            if (panelOne.getVisibility() == View.INVISIBLE)
                panelOne.setVisibility(View.VISIBLE);
            else
                panelOne.setVisibility(View.INVISIBLE);


        }
    }

    class SecondPanelToggle implements View.OnClickListener {

        @Override
        public void onClick(View v)

        {


            hideTabPanels();

            if (panelTwo.getVisibility() == View.INVISIBLE)
                panelTwo.setVisibility(View.VISIBLE);
            else
                panelTwo.setVisibility(View.INVISIBLE);

        }
    }

    class ThirdPanelToggle implements View.OnClickListener {

        @Override
        public void onClick(View v)

        {


            hideTabPanels();

            if (panelThree.getVisibility() == View.INVISIBLE)
                panelThree.setVisibility(View.VISIBLE);
            else
                panelThree.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * INVISIBLE hides the panels but keeps their layout space, unlike GONE in hidePanels.
     */
    public void hideTabPanels() {
        panelOne.setVisibility(View.INVISIBLE);
        panelTwo.setVisibility(View.INVISIBLE);
        panelThree.setVisibility(View.INVISIBLE);


    }

    /**
     * Cached in each cell's tag, so a recycled cell skips the findViewById lookup.
     */
    static class ViewHolder {
        ImageView thumb;
    }

    /**
     * Shows stickerIds as thumbnails in grid order. Its getCount matches the array the click
     * handler indexes, so every clickable position is a valid index.
     */
    private class StickerGridAdapter extends BaseAdapter {

        Context context;


        private final int[] sources;
        private LayoutInflater inflater;

        StickerGridAdapter(Context context) {
            sources = stickerIds;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return sources.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns null, so callers must use the position to index stickerIds.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A cell is inflated and given a holder only when the grid offers no recycled view.
            if (view == null) {
                view = inflater.inflate(R.layout.frame_image, parent, false);
                final ViewHolder holder = new ViewHolder();

                holder.thumb = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            }

            final ViewHolder holder = (ViewHolder) view.getTag();
            // The thumbnail is loaded asynchronously with a placeholder and scaled to fit the
            // cell. The callback toggles visibility, so a recycled cell hidden by an earlier
            // failure becomes visible again on success.
            Picasso.with(context)
                    .load(sources[position]).placeholder(R.drawable.icon128).fit()
                    .into(holder.thumb, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Show cell content only after image is loaded.
                            holder.thumb.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            // A failed load hides the thumbnail but keeps the cell's space in the
                            // grid.
                            holder.thumb.setVisibility(View.INVISIBLE);
                        }
                    });


            return view;
        }
    }

    /**
     * Same recycling and loading scheme as the sticker adapter, over candyIds.
     */
    private class CandyAdapter extends BaseAdapter {

        Context context;


        private final int[] sources;
        private LayoutInflater inflater;

        CandyAdapter(Context context) {
            sources = candyIds;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return sources.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.frame_image, parent, false);
                final ViewHolder holder = new ViewHolder();

                holder.thumb = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            }

            final ViewHolder holder = (ViewHolder) view.getTag();
            Picasso.with(context)
                    .load(sources[position]).placeholder(R.drawable.icon128).fit()
                    .into(holder.thumb, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Show cell content only after image is loaded.
                            holder.thumb.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            holder.thumb.setVisibility(View.INVISIBLE);
                        }
                    });


            return view;
        }
    }

    /**
     * Same recycling and loading scheme as the sticker adapter, over patternIds.
     */
    private class PatternAdapter extends BaseAdapter {

        Context context;


        private final int[] sources;
        private LayoutInflater inflater;

        PatternAdapter(Context context) {
            sources = patternIds;
            inflater = LayoutInflater.from(context);
            this.context = context;
        }

        @Override
        public int getCount() {
            return sources.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = inflater.inflate(R.layout.frame_image, parent, false);
                final ViewHolder holder = new ViewHolder();

                holder.thumb = (ImageView) view.findViewById(R.id.image);
                view.setTag(holder);
            }

            final ViewHolder holder = (ViewHolder) view.getTag();
            Picasso.with(context)
                    .load(sources[position]).placeholder(R.drawable.icon128).fit()
                    .into(holder.thumb, new Callback() {
                        @Override
                        public void onSuccess() {
                            // Show cell content only after image is loaded.
                            holder.thumb.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {
                            holder.thumb.setVisibility(View.INVISIBLE);
                        }
                    });


            return view;
        }
    }
}
