/*
 * Shows a folder's contents by splitting a snapshot of the launcher screen at the folder icon's
 * row into a top and a bottom pane, which slide apart to reveal the content grid and its name
 * label. showAt builds the snapshot and pane backgrounds through buildPreviews. The first
 * onMeasure then computes how far each pane moves, starts the slide and fade animations and places
 * the label and content in the gap. The animation listener callbacks move mState from STATE_NONE
 * to STATE_OPEN to STATE_CLOSE. animateFolder(true) plays the slide in reverse, while
 * animateFolder(false) calls launcher.closeFolder, recycles every bitmap in mBitmaps, saves the
 * name and removes an empty folder. onFinishInflate must run before setLauncher and
 * setDragController, which use folderContent, and setTouchPosition should run before showAt, which
 * reads touchY to choose the fold direction.
 */
package com.melvedor.iphone5.ios6;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Listens to its own label clicks, editor actions and pane slide animations; the animation
 * callbacks are what advance mState.
 */
public class Folder extends RelativeLayout implements View.OnClickListener, TextView.OnEditorActionListener, Animation.AnimationListener 
{
	/**
	 * Life cycle: NONE becomes ANIMATING when the opening slide starts, and OPEN when it ends;
	 * OPEN becomes ANIMATING_CLOSE when the closing slide starts, and CLOSE when it ends.
	 */
	static final int STATE_NONE = 0;
    static final int STATE_ANIMATING = 1;
    static final int STATE_OPEN = 2;
    static final int STATE_ANIMATING_CLOSE = 3;
    static final int STATE_CLOSE = 4;

    /**
     * Zero-saturation filter shared by all instances; each constructor replaces it with an equal
     * one.
     */
    static ColorMatrixColorFilter grayscaleFilter;

    protected Launcher launcher;
   
    protected String folderName = null;

    private ImageView clearButton = null;

    /**
     * Posted 60 ms after the closing slide ends.
     */
    private CloseRunnable closeRunnable;

    /**
     * Panes holding the screen above and below the split row; they move apart vertically to open
     * the gap for the content.
     */
    private FolderPane bottomPane;
    private FolderPane topPane;

    /**
     * Snapshot slices of the screen, added to their panes after the plain background strips so
     * they draw on top; they fade to 0.4 alpha while open.
     */
    ImageView topPreview;
    ImageView bottomPreview;
    /**
     * Notch image built by drawFolderIndicator that points at the folder icon; it fades out on
     * open and back in on close.
     */
    private ImageView indicator;

    private DragController dragController;

    /**
     * Icon position relative to this view, set by setTouchPosition; touchY decides isAbove in
     * showAt, and together with iconWidth and iconHeight it places previewItem.
     */
    private int touchX = 0;
    private int touchY = 0;
    private int iconWidth = 0;
    private int iconHeight = 0;
    
	//保存Bitmap 以便于释放
	ArrayList<Bitmap> mBitmaps = new ArrayList<Bitmap>(8);
	
	/**
	 * Shared by several draws, so each user sets the xfermode itself: createTopPreview clears it,
	 * and drawFolderIndicator sets SRC_IN.
	 */
	private Paint mPaint = new Paint();
	
	/**
	 * Loaded from resources in every constructor; because they are static, all instances see the
	 * values loaded last.
	 */
	private static int folderIndicatorWidth;
	private static int folderIndicatorHeight;
	private static int folderLabelHeight;
	private static int folderLabelX;
	private static int folderLabelY;
	private static int folderEditPaddingX;
	
	/**
	 * Transparent 2 px strokes that go with topPath and bottomPath, the pane edge outlines traced
	 * in drawFolderIndicator.
	 */
	Paint topStrokePaint = new Paint();
	Paint bottomStrokePaint = new Paint();

	Path topPath = new Path();
	Path bottomPath = new Path();
    
    /**
     * Makes onMeasure compute offsets and start the opening animations only once per Folder.
     */
    private boolean measured = false;

    int mState = STATE_NONE;

    /**
     * True when the icon's top lies at or below the split row, so the content opens above it; the
     * top pane then moves up, and the notch sits on the bottom pane.
     */
    private boolean isAbove = false;

    private final Interpolator mInterpolator = new DecelerateInterpolator(1.5f);
    
    /**
     * Attached to every preview image.
     */
    private View.OnTouchListener touchListener = new FolderTouchListener(this);

    protected TextView label;
    protected EditText editLabel;
    protected RelativeLayout editContainer;
    
    /**
     * Notch left edge and split row, set by showAt; folderY anchors where the label and content
     * are placed.
     */
    private int folderX;
    private int folderY;
    
    /**
     * Screen size taken from the launcher in buildPreviews; every preview bitmap is sized from it.
     */
    private int contentWidth;
    private int contentHeight;

    /**
     * How far the top pane moves up and the bottom pane moves down; set in the first onMeasure and
     * reused for the reverse slide.
     */
    private int topOffset;
    private int bottomOffset;
    
    protected BaseFolderInfo folderHolder;
    protected FolderContent folderContent;
    
    /**
     * Icon-only copy of the folder icon, put in the pane at the tapped icon's position so it moves
     * with that pane; inflated once and then refreshed.
     */
    private BubbleTextView previewItem;
    
    public Folder(Context context, AttributeSet attrs) {
        super(context, attrs);

        closeRunnable = new CloseRunnable(this);
        topPane = new TopFolderPane(this, getContext());
        bottomPane = new BottomFolderPane(this, getContext());

        topStrokePaint.setStyle(Paint.Style.STROKE);
        topStrokePaint.setStrokeWidth(2f);
        topStrokePaint.setColor(Color.TRANSPARENT);

        bottomStrokePaint.setStyle(Paint.Style.STROKE);
        bottomStrokePaint.setStrokeWidth(2f);
        bottomStrokePaint.setColor(Color.TRANSPARENT);

        //文件夹提示的宽度等
        Resources res = context.getResources();
        folderIndicatorWidth = (int) res.getDimension(R.dimen.folder_indicator_width);
        folderIndicatorHeight = (int) res.getDimension(R.dimen.folder_indicator_height);
        folderLabelHeight = (int) res.getDimension(R.dimen.folder_label_height);
        //标签与容器
        folderLabelX = (int) res.getDimension(R.dimen.folder_label_x);
        folderLabelY = (int) res.getDimension(R.dimen.folder_label_y);
        folderEditPaddingX = (int) res.getDimension(R.dimen.folder_edit_bg_padding_x);

        // Saturation 0 turns the matrix into a grayscale conversion.
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0.0f);
        grayscaleFilter = new ColorMatrixColorFilter(matrix);
    }

    //生成上半部分的预览
    private ImageView createTopPreview(Drawable indicator, Bitmap image, int left, int top) {
        // Zero or negative sizes are clamped to 1, because Bitmap.createBitmap rejects a width or
        // height below 1.
        int width = contentWidth > 0 ? contentWidth : 1;
        int height = top > 0 ? top : 1;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        if(bitmap == null){
        	throw new OutOfMemoryError();
        }
        // Kept so animateFolder(false) can recycle it.
        mBitmaps.add(bitmap);
    	Canvas canvas = new Canvas(bitmap);
    	Paint paint = mPaint;
        // Clears any SRC_IN left on the shared paint by drawFolderIndicator; without this, the
        // slice would be drawn masked.
        paint.setXfermode(null);

        // With a snapshot, rows 0 to top are copied unchanged; for example, top 400 copies a
        // contentWidth by 400 strip.
        if (image != null) {
            Rect src = new Rect(0, 0, contentWidth, top);
            Rect dst = new Rect(0, 0, contentWidth, top);
            canvas.drawBitmap(image, src, dst, paint);
        } else {
            launcher.drawBackground(canvas, contentWidth, contentHeight, top, true, paint);
            if (!isAbove) {
                // Must come before the DST_OUT draw, because it copies the still-intact background
                // under the notch into the notch image.
                drawFolderIndicator(bitmap, indicator, left, top);
                // DST_OUT erases the indicator's shape from the strip and leaves a hole that the
                // separate notch view fills; this changes the drawable's own paint, after
                // drawFolderIndicator has already drawn it.
                paint = ((BitmapDrawable) indicator).getPaint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                indicator.setBounds(left, top - folderIndicatorHeight, left + folderIndicatorWidth, top);
                indicator.draw(canvas);
            }
        }

        ImageView preview = new ImageView(launcher);
        preview.setImageDrawable(new BitmapDrawable(bitmap));
        
        preview.setOnTouchListener(touchListener);

        // Placed at the pane's origin.
        FolderLayoutParams previewParams = new FolderLayoutParams(0, 0);
        previewParams.width = contentWidth;
        previewParams.height = top;
        topPane.addView(preview, -1, previewParams);

        // Only the background pass attaches the pane to this Folder; the snapshot pass adds its
        // slice to the pane that is already attached, which is why buildPreviews runs the
        // background pass first.
        if (image == null) {
            FolderLayoutParams paneParams = new FolderLayoutParams(0, 0);
            paneParams.width = contentWidth;
            // When opening above, the top pane is made folderIndicatorHeight taller so the notch
            // view that showAt puts at y = top fits inside it.
            if (!isAbove) {
                paneParams.height = top;
            } else {
                paneParams.height = top + folderIndicatorHeight;
            }
            addView(topPane, -1, paneParams);
        }
        
        return preview;
    }

    /**
     * Draws the indicator drawable into its own bitmap, then uses SRC_IN to replace its opaque
     * pixels with the strip pixels under the notch, so the notch looks cut from the pane. It also
     * appends the pane edge outlines to topPath and bottomPath.
     */
    private void drawFolderIndicator(Bitmap bitmap, Drawable drawable, int left, int top) {
        int width = contentWidth;
        Bitmap indicator = Bitmap.createBitmap(folderIndicatorWidth, folderIndicatorHeight, Bitmap.Config.ARGB_8888);
        if(indicator == null){
        	throw new OutOfMemoryError();
        }
        mBitmaps.add(indicator);
        
        Canvas canvas = new Canvas(indicator);
        drawable.setBounds(0, 0, folderIndicatorWidth, folderIndicatorHeight);
        drawable.draw(canvas);
        
        Paint paint = mPaint;
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        
        // Samples the notch area of the strip: its bottom rows when the content opens below, its
        // top rows when it opens above.
        if (!isAbove) {
            Rect src = new Rect(left, top - folderIndicatorHeight, left + folderIndicatorWidth, top);
            Rect dst = new Rect(0, 0, folderIndicatorWidth, folderIndicatorHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        } else {
            Rect src = new Rect(left, 0, left + folderIndicatorWidth, folderIndicatorHeight);
            Rect dst = new Rect(0, 0, folderIndicatorWidth, folderIndicatorHeight);
            canvas.drawBitmap(bitmap, src, dst, paint);
        }
        
        this.indicator = new ImageView(launcher);
        this.indicator.setImageDrawable(new BitmapDrawable(indicator));

        // Top pane's lower edge is straight when opening above, otherwise it has a peak at the
        // notch; for example, width 480, left 100 and a 40x20 notch give segments to x 100, up 10
        // to x 120, down to x 140, then 340 more to x 480.
        Path stroke = topPath;
        if (isAbove) {
            stroke.moveTo(0, top - topStrokePaint.getStrokeWidth() + 1);
            stroke.rLineTo(width, 0);
        } else {
            stroke.moveTo(0, top - topStrokePaint.getStrokeWidth() + 1);
            stroke.rLineTo(left, 0);
            stroke.rLineTo(folderIndicatorWidth / 2, -folderIndicatorHeight / 2);
            stroke.rLineTo(folderIndicatorWidth / 2, folderIndicatorHeight / 2);
            stroke.rLineTo(width - left - folderIndicatorWidth, 0);
        }

        // Bottom pane's upper edge mirrors this: a dip at the notch when opening above, otherwise
        // a straight line just below the notch height.
        stroke = bottomPath;
        if (isAbove) {
            stroke.moveTo(0, bottomStrokePaint.getStrokeWidth() - 1);
            stroke.rLineTo(left, 0);
            stroke.rLineTo(folderIndicatorWidth / 2, folderIndicatorHeight / 2);
            stroke.rLineTo(folderIndicatorWidth / 2, -folderIndicatorHeight / 2);
            stroke.rLineTo(width - left - folderIndicatorWidth, 0);
        } else {
            stroke.moveTo(0, folderIndicatorHeight + paint.getStrokeWidth() + 1);
            stroke.rLineTo(width, 0);
        }
    }

    /**
     * Scans the folder content for vacant cells.
     */
    private boolean findEmptyCell(CellInfo cell, int[] xy, int spanX, int spanY) {
        // The search is done by the content's vacant-spot lookup, which writes the found cell into
        // xy.
        return folderContent.findSpace(null).findVacantSpot(xy, spanX, spanY);
    }

    /**
     * Counterpart of createTopPreview for the screen below the split; when the content opens
     * above, the notch is cut from the top edge of its strip.
     */
    private ImageView createBottomPreview(Drawable indicator, Bitmap image, int left, int top) {
        int width = contentWidth > 0 ? contentWidth : 1;
        // Strip height is contentHeight - top, or half the screen when top is 0 or less; for
        // example, 800 with top 300 gives 500, and top 0 gives 400.
        int height = (top > 0 ? contentHeight - top : contentHeight / 2);
        Bitmap bitmap = Bitmap.createBitmap(width, height > 0 ? height : 1, Bitmap.Config.ARGB_8888);
        if(bitmap == null){
        	throw new OutOfMemoryError();
        }
        mBitmaps.add(bitmap);
        Canvas canvas = new Canvas(bitmap);
        
        if (image != null) {
            // Copies rows top to contentHeight of the snapshot, scaled to fit when the half-screen
            // fallback height was used.
            Rect src = new Rect(0, top, contentWidth, contentHeight);
            Rect dst = new Rect(0, 0, contentWidth, height);
            canvas.drawBitmap(image, src, dst, null);
        } else {
            launcher.drawBackground(canvas, contentWidth, contentHeight, height, false, null);
            // When opening above, the notch is cut here instead of in the top strip, and
            // drawFolderIndicator samples this strip's top rows.
            if (isAbove) {
                drawFolderIndicator(bitmap, indicator, left, top);
                Paint paint = ((BitmapDrawable) indicator).getPaint();
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                
                indicator.setBounds(left, 0, left + folderIndicatorWidth, folderIndicatorHeight);
                indicator.draw(canvas);
            }
        }

        ImageView preview = new ImageView(launcher);
        preview.setImageDrawable(new BitmapDrawable(bitmap));
        
        preview.setOnTouchListener(touchListener);

        // When opening below, the slice sits folderIndicatorHeight down in its pane, leaving room
        // at the top for the notch view that showAt adds at y 0.
        int previewTop = isAbove ? 0 : folderIndicatorHeight;
        FolderLayoutParams previewParams = new FolderLayoutParams(0, previewTop);
        previewParams.width = contentWidth;
        previewParams.height = height;
        bottomPane.addView(preview, -1, previewParams);

        if (image == null) {
            // When opening below, the pane starts folderIndicatorHeight above the split and is
            // that much taller, so its notch view lines up with the top strip's cut-out; for
            // example, top 300 and a notch height of 20 put the pane at y 280.
            if (!isAbove) {
                FolderLayoutParams paneParams = new FolderLayoutParams(0, top - folderIndicatorHeight);
                paneParams.width = contentWidth;
                paneParams.height = height + folderIndicatorHeight;
                addView(bottomPane, -1, paneParams);
            } else {
                FolderLayoutParams paneParams = new FolderLayoutParams(0, top);
                paneParams.width = contentWidth;
                paneParams.height = height;
                addView(bottomPane, -1, paneParams);
            }
        }
        
        return preview;
    }

    /**
     * Sets cellInfo to the first free 1x1 cell; if none is free, it returns false and leaves
     * cellInfo unchanged.
     */
    private boolean locateCell(CellInfo cellInfo) {
        int[] cell = new int[2];
        if (findEmptyCell(cellInfo, cell, 1, 1)) {
            cellInfo.cellX = cell[0];
            cellInfo.cellY = cell[1];
        } else {
            return false;
        }
        return true;
    }

    //生成预览图片
    private void buildPreviews(int left, int top) {
        // Takes its size from the launcher screen; the whole screen is drawn into one full-size
        // snapshot, which both snapshot slices copy from.
        this.contentWidth = launcher.getScreenWidth();
        this.contentHeight = launcher.getScreenHeight();

    	Bitmap bitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888);
        if(bitmap == null){
        	throw new OutOfMemoryError();
        }
        mBitmaps.add(bitmap);
        Canvas canvas = new Canvas(bitmap);
        launcher.drawScreen(canvas);

        // mutate gives this Folder its own drawable state, because the create methods change its
        // bounds and its paint's xfermode.
        Drawable indicator;
        if (isAbove) {
            //向上折叠
            indicator = getResources().getDrawable(R.drawable.folder_indicator_reverse).mutate();
        } else {
            //向下折叠
            indicator = getResources().getDrawable(R.drawable.folder_indicator).mutate();
        }

        //添加预览图片
        createTopPreview(indicator, null, left, top);
        createBottomPreview(indicator, null, left, top);
        // The snapshot slices are added after the background passes, so they draw on top; only
        // they are kept, because they are what the fades animate.
        topPreview = createTopPreview(indicator, bitmap, left, top);
        bottomPreview = createBottomPreview(indicator, bitmap, left, top);
    }

    /**
     * An empty entry keeps the old folderName, and any other text becomes the new name; the result
     * goes to the label, the launcher and back into the editor.
     */
    private void commitLabel() {
        EditText label = editLabel;
        String name = label.getText().toString();
        
        if (name == null || name.equals("")) {
            name = this.folderName;
        } else {
            this.folderName = name;
        }
        
        this.label.setText(name);
        
        launcher.renameFolder(this, name);
        label.setText(name, TextView.BufferType.EDITABLE);
    }

    /*
     * 更新预览图
     */
    private void updatePreviewIcon() {
    	// Does nothing until a folder is bound; otherwise it refreshes the folder icon and copies
    	// its drawable into previewItem as a text-less top compound drawable.
    	if(folderHolder != null){
        	FolderIcon icon = (FolderIcon) folderHolder.icon.getIconView();
	        icon.refreshIcon();

	        Drawable iconDrawable = icon.getIcon();
	        
	        if(previewItem == null) {
		        //创建一个预览对象
		        previewItem = (BubbleTextView) LayoutInflater.from(launcher).inflate(
		                R.layout.application, null, false);
	        }
	        previewItem.setText(null);
	
	        previewItem.setCompoundDrawables(null, iconDrawable, null, null);
        }
    }
    /**
     * Label and edit box share one row, folderLabelY below where the split line ends up after the
     * top pane moves, for example folderY 300, topOffset 100 and folderLabelY 10 give y 210; the
     * edit box is shifted left by folderEditPaddingX.
     */
    private void layoutLabel(int bodyHeight, int width) {
        TextView label = this.label;
        label.setText(folderName);
        FolderLayoutParams params = (FolderLayoutParams) label.getLayoutParams();
        params.x = folderLabelX;
        params.y = folderY - topOffset + folderLabelY;
        params.width = width - folderLabelX;
        params.height = folderLabelHeight;
        
        params = (FolderLayoutParams) editContainer.getLayoutParams();
        params.x = folderLabelX  - folderEditPaddingX;
        params.y = folderY - topOffset + folderLabelY;
        params.width = width - folderLabelX;
        params.height = folderLabelHeight;
    }

    /**
     * The content starts right under the label row; for example, folderY 300, topOffset 100,
     * folderLabelY 10 and folderLabelHeight 40 give y 250.
     */
    private void layoutContent(int bodyHeight, int width) {
        FolderLayoutParams params = (FolderLayoutParams) folderContent.getLayoutParams();
        params.x = 0;
        params.y = folderY - topOffset + folderLabelY + folderLabelHeight;
        params.width = width;
        params.height = bodyHeight;
    }

    public void setFolderName(String name) {
        folderName = name;
    }

    /**
     * Children inflated from XML get FolderLayoutParams, which onLayout casts every child's params
     * to.
     */
    public FolderLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new FolderLayoutParams(getContext(), attrs);
    }

    protected FolderLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new FolderLayoutParams(p);
    }

    /**
     * Highest y the folder may open to; set by showAt and enforced in onMeasure.
     */
    int minTop = 0;
    /**
     * Opens at screen point (cx, cy), where cx is the notch centre and cy the split row; both are
     * first converted to this view's coordinates.
     */
    void showAt(int cx, int cy, int minTop) {
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        //新的坐标位置
        cx -= xy[0];
        cy -= xy[1];

        this.minTop = minTop;
        //原来touchY在上面,则折叠项在下面
        isAbove = ((touchY >= cy) ? true : false);
        // Centres the notch on cx; for example, cx 200 and a 40 px notch give 180.
        int indicatorLeft = cx - folderIndicatorWidth / 2;

        buildPreviews(indicatorLeft, cy);//创建了四个预览图片

        // previewItem exists only once updatePreviewIcon has run with a bound folder; without it,
        // neither the icon copy nor the notch view is added.
        if (previewItem != null) {
            // When opening above, the icon copy goes into the bottom pane, whose top is at cy, so
            // cy is subtracted from its y; the notch view goes into the top pane's extra rows at
            // cy.
            if (isAbove) {
                bottomPane.getLocationOnScreen(xy);
                FolderLayoutParams iParams = new FolderLayoutParams(touchX - xy[0], touchY - cy - xy[1]);

                iParams.width = iconWidth;
                iParams.height = iconHeight;
                bottomPane.addView(previewItem, -1, iParams);
                FolderLayoutParams params = new FolderLayoutParams(indicatorLeft, cy);
                params.width = folderIndicatorWidth;
                params.height = folderIndicatorHeight;
                topPane.addView(indicator, -1, params);
            } else {
                topPane.getLocationOnScreen(xy);
                FolderLayoutParams iParams = new FolderLayoutParams(touchX - xy[0], touchY - xy[1]);
                iParams.width = iconWidth;
                iParams.height = iconHeight;
                topPane.addView(previewItem, -1, iParams);
                FolderLayoutParams params = new FolderLayoutParams(indicatorLeft, 0);
                params.width = folderIndicatorWidth;
                params.height = folderIndicatorHeight;
                bottomPane.addView(indicator, -1, params);
            }
        }

        // onMeasure computes the pane offsets from folderY.
        folderX = indicatorLeft;
        folderY = cy;

        //测量布局
        requestLayout();

        // requestLayout leads to the one-time onMeasure that starts the opening animations;
        // PositionRunnable runs 200 ms later.
        postDelayed(new PositionRunnable(this), 200);
    }

    /**
     * Needs folderContent from onFinishInflate; the launcher also becomes the content's long-click
     * listener.
     */
    void setLauncher(Launcher launcher) {
        this.launcher = launcher;
        folderContent.setLauncher(this.launcher);
        folderContent.setOnLongClickListener(this.launcher);
    }

    /**
     * animateFolder(false) removes folderContent as a drop target again.
     */
    public void setDragController(DragController listener) {
        dragController = listener;
        folderContent.setDragController(listener);
        // While open, the content takes drops; a drag leaving it takes the item out.
        listener.addDropTarget(folderContent);
    }

    /**
     * Removes the views in list from the grid and the given shortcuts from the folder's contents,
     * then refreshes the icon copy; with no folderContent, nothing changes.
     */
    public void removeItems(ArrayList list, ArrayList<ShortcutInfo> removes){
    	if(folderContent != null) {
	    	folderContent.removeItems(list);
	        ArrayList<ShortcutInfo> items = ((FolderInfo) folderHolder).contents;
	        for(ShortcutInfo temp : removes) {
	        	items.remove(temp);
	        }
	        
	        //更新预览图标
	        updatePreviewIcon();
    	}
    }
    
    //累加添加Item
    void bindFolder(BaseFolderInfo holder) {
        // Only items with itemType 0 or 1 get a view, and the others stay in contents without one;
        // views added earlier are not cleared.
        this.folderHolder = holder;
        setFolderName(holder.title.toString());
        ArrayList<ShortcutInfo> items = ((FolderInfo) holder).contents;
        int count = items.size();
        for (int i = 0; i < count; i++) {
            ShortcutInfo item = items.get(i);
            
            //绑定每个应用程序的图标
            if(item.itemType == 0 || item.itemType == 1) {
                addItemView(item);
            }
        }
    }
    
    /**
     * Updates both the grid and the folder's contents, then refreshes the icon copy.
     */
    public void removeItem(ShortcutInfo info) {
    	if(folderContent != null){
    		folderContent.removeItem(info);
	        //更新预览的图标
	        ((FolderInfo)folderHolder).contents.remove(info);
	        
	        updatePreviewIcon();
    	}
    }
    
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FolderLayoutParams;
    }

    /**
     * Stores the tapped icon's position in this view's coordinates, plus its size, for showAt to
     * use.
     */
    public void setTouchPosition(int x, int y, int w, int h) {
        int[] xy = new int[2];
        getLocationOnScreen(xy);
        touchX = x - xy[0];
        touchY = y - xy[1];
        iconWidth = w;
        iconHeight = h;

        updatePreviewIcon();
    }

    /**
     * Registered on the label, so tapping it opens the name editor.
     */
    public void onClick(View v) {
        showEditor();
    }

    /**
     * Any editor action closes the editor with animation and is reported as handled.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        closeEditor(true);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        //文件夹里面文件夹的名字
        TextView label = (TextView) findViewById(R.id.folder_label);
        EditText editText = (EditText) findViewById(R.id.edit_folder_label);

        RelativeLayout bg = (RelativeLayout) findViewById(R.id.edit_container);
        ImageView clearButton = (ImageView) findViewById(R.id.folder_label_clear_button);

        this.label = label;
        this.editLabel = editText;
        this.editContainer = bg;
        label.setOnClickListener(this);
        editText.setOnEditorActionListener(this);
        
        this.clearButton = clearButton;
        this.clearButton.setOnClickListener(new ClearLabelClickListener(this));

        // The content is tagged, made draggable and given this Folder as its controller before
        // setLauncher or setDragController use it.
        final FolderContent content = (FolderContent) findViewById(R.id.folder_content);
        content.setTag("Launcher.FolderContent");
        content.setDraggable(true);//可拖动
        content.setFolderController(this);
        folderContent = content;
    }

    /**
     * Absolute placement: each child that is not GONE is laid out at its FolderLayoutParams x and
     * y with its params width and height, instead of RelativeLayout's rules.
     */
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                FolderLayoutParams params = (FolderLayoutParams) child.getLayoutParams();

                int childLeft = params.x;
                int childTop = params.y;
                child.layout(childLeft, childTop, childLeft + params.width, childTop + params.height);
            }
        }
    }

    //计算Pane View的大小，并偏移下开始动画效果
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Runs only once, because re-running would restart the animations and move the panes
        // again, since their params are changed relatively with -= and +=.
        if (measured) return;
        measured = true;

        //测量内容的高度
        folderContent.measure(widthMeasureSpec, heightMeasureSpec);
        
        final int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Size of the gap to open: content height plus the label row.
        final int height = folderContent.getMeasuredHeight() + folderLabelHeight;
        int bodyHeight = folderContent.getMeasuredHeight();

        int topOffset;
        int bottomOffset;
        //TopOffset BottomOffset
        if (!isAbove) {
        	int maxBottom = availableHeight - (int)getResources().getDimension(R.dimen.app_icon_mask);
            topOffset = 0;
            
            if (folderY + height > maxBottom) {//超出缩定操作之外
                bottomOffset = maxBottom - folderY;
                if (bottomOffset <= 0) bottomOffset = 0;

                topOffset = height - bottomOffset;
            } else {
                bottomOffset = height;
            }

            // If the top pane would rise above minTop, it moves only up to minTop and the bottom
            // pane takes the rest; for example, folderY 150, minTop 100 and height 400 give
            // topOffset 50 and bottomOffset 350.
            if (folderY - topOffset < minTop) {
                int offset;
                if (folderY - minTop < 0) {
                    offset = 0;
                } else {
                    offset = folderY -  minTop;
                }

                bottomOffset = height - offset;
                topOffset = offset;
            }
        } else {
            bottomOffset = 0;
            topOffset = height + 0;
        }

        final int finalWidth = folderContent.getMeasuredWidth();
        
        // Slices fade to 0.4 and stay there while open.
        Animation alpha0 = new AlphaAnimation(1.0f, 0.4f);
        alpha0.setDuration(300);
        alpha0.setFillAfter(true);
        
        //全部变透明的

        Animation alpha1 = new AlphaAnimation(1.0f, 0.0f);
        alpha1.setDuration(300);
        alpha1.setFillAfter(true);

        Animation trans0 = null;
        if (topOffset > 0) {
            // Starts topOffset below the final spot, because the params below move the pane up by
            // topOffset; the visible motion is upward into place.
            trans0 = new TranslateAnimation(0, 0, topOffset, 0);
            trans0.setInterpolator(mInterpolator);
            trans0.setDuration(300);
            trans0.setAnimationListener(this);
        }

        Animation trans1 = null;
        if(bottomOffset > 0) {
        	//bottom offset大于0
            trans1 = new TranslateAnimation(0, 0, -bottomOffset, 0);
            trans1.setInterpolator(mInterpolator);
            trans1.setDuration(300);
            // Only one slide reports to this listener, the top one if it exists, so mState
            // advances once; if both offsets are 0, nothing reports and mState stays STATE_NONE.
            if (topOffset <= 0) {
                trans1.setAnimationListener(this);
            }
        }

        topPreview.startAnimation(alpha0);
        bottomPreview.startAnimation(alpha0);
        indicator.startAnimation(alpha1);
        if (trans0 != null) topPane.startAnimation(trans0);
        if (trans1 != null) bottomPane.startAnimation(trans1);

        // Moves the panes to their open positions for the next layout; the slides above start them
        // from their old spots.
        FolderLayoutParams params = (FolderLayoutParams) topPane.getLayoutParams();
        params.x = 0;
        params.y -= topOffset;
        params = (FolderLayoutParams) bottomPane.getLayoutParams();
        params.x = 0;
        params.y += bottomOffset;
        
        //通过这种方法设置的形变，可以获取真实的坐标位置
        this.topOffset = topOffset;
        this.bottomOffset = bottomOffset;
        //让TextEdit显示在最佳的位置
        layoutContent(bodyHeight, finalWidth);
        layoutLabel(bodyHeight, finalWidth);
    }

    /**
     * With animate false, closing finishes at once; with animate true, the opening plays in
     * reverse and CloseAnimationRunnable is posted 100 ms later.
     */
    void animateFolder(boolean animate) {
        Animation trans1 = null;
        if (!animate) {
            //先将其Focus切换过去
            Workspace workspace = launcher.getWorkspace();
	        View view = workspace.getChildAt(workspace.getCurrentScreen());
	        view.requestFocus();
        	
	        //关闭文件夹
	        launcher.closeFolder(this);
	        dragController.removeDropTarget(folderContent);
	        //主动释放所有的Bitmap
	        for(Bitmap temp : mBitmaps) {
	        	temp.recycle();
	        }
	        
	        //建议GC
	        System.gc();
	        
	        // The name is saved before removeIfEmpty, which may remove the folder icon when no
	        // items are left.
	        commitLabel();
	        removeIfEmpty();
        } else {
            // Reverse of the opening: slices fade back to full opacity, and the notch fades in
            // over 150 ms.
            Animation alpha0 = new AlphaAnimation(0.4f, 1.0f);
            alpha0.setDuration(300);
            alpha0.setFillAfter(true);

            Animation alpha1 = new AlphaAnimation(0.0f, 1.0f);
            alpha1.setDuration(150);
            alpha1.setFillAfter(true);

            Animation trans0 = null;
            if (topOffset > 0) {
                // Each pane slides back by its offset to the split row and is held there by
                // fill-after.
                trans0 = new TranslateAnimation(0, 0, 0, topOffset);
                trans0.setInterpolator(mInterpolator);
                trans0.setDuration(300);
                trans0.setFillAfter(true);
                trans0.setAnimationListener(this);
            }

            if (bottomOffset > 0) {
                trans1 = new TranslateAnimation(0, 0, 0, -bottomOffset);
                trans1.setInterpolator(mInterpolator);
                trans1.setDuration(300);
                trans1.setFillAfter(true);
                if (topOffset <= 0) {
                    trans1.setAnimationListener(this);
                }
            }

            topPreview.startAnimation(alpha0);
            bottomPreview.startAnimation(alpha0);
            indicator.startAnimation(alpha1);
            if (trans0 != null) topPane.startAnimation(trans0);
            if (trans1 != null) bottomPane.startAnimation(trans1);

            // The name is saved right away, while the close animation is still playing.
            postDelayed(new CloseAnimationRunnable(this), 100);
            
            commitLabel();
        }
    }

    /**
     * The end of the opening slide marks the folder open; the end of the closing slide marks it
     * closed and posts closeRunnable.
     */
    public void onAnimationEnd(Animation animation) {
        if (mState == STATE_ANIMATING) {
            mState = STATE_OPEN;

        } else if (mState == STATE_ANIMATING_CLOSE) {
            mState = STATE_CLOSE;
            postDelayed(closeRunnable, 60);
        }
    }

    public void onAnimationRepeat(Animation animation) {
    }

    /**
     * A start in STATE_NONE is the opening slide and posts AnimateRunnable; a start in STATE_OPEN
     * is the closing slide and clears the slices' background and color filter.
     */
    public void onAnimationStart(Animation animation) {
        if (mState == STATE_NONE) {
            mState = STATE_ANIMATING;

            postDelayed(new AnimateRunnable(this), 100);
            
        } else if (mState == STATE_OPEN) {
            mState = STATE_ANIMATING_CLOSE;

            topPreview.setBackgroundDrawable(null);
            topPreview.clearColorFilter();

            bottomPreview.setBackgroundDrawable(null);
            bottomPreview.clearColorFilter();
            
        }
    }
    
    public int getState(){
    	return mState;
    }
    
    /**
     * folderContent is returned as a Workspace, its supertype.
     */
    public Workspace getFolderContent(){
    	return folderContent;
    }
    
    BaseFolderInfo getFolderHolder() {
    	return folderHolder;
    }
    
    /**
     * Acts only when contents is empty: it tells the launcher, removes the icon from its parent
     * CellLayout, refreshes that layout's cells and notifies the drag controller. It returns
     * whether the folder was removed.
     */
    public boolean removeIfEmpty(){
    	ArrayList<ShortcutInfo> items = ((FolderInfo) folderHolder).contents;
        if(items.size() == 0) {
        	launcher.removeFolder(this);
        	AppIcon folderIcon = folderHolder.icon;
        	CellLayout layout = (CellLayout)folderIcon.getParent();
        	layout.removeView(folderHolder.icon);
        	layout.refreshCells();
        	dragController.onFolderRemoved((FolderIcon) folderIcon.getIconView());
        	return true;
        }
        
        return false;
    }

    /**
     * Leaves the content's edit mode, fades out and hides the edit box, shows the label again and
     * commits the typed name.
     */
    public void closeEditor(boolean animated) {
    	folderContent.exitEditMode(animated);

    	//此处需要恢复当前的状态
    	RelativeLayout editor = this.editContainer;
        TextView label = this.label;
    	
    	Animation anim = AnimationUtils.loadAnimation(launcher, R.anim.fade_out_fast);
        anim.setFillBefore(true);
    	editor.startAnimation(anim);
    	editor.setVisibility(View.GONE);
    	//重新显示label，以便于更好的浮动在上面
    	label.setVisibility(View.VISIBLE);
    	commitLabel();
    }
    
    /**
     * tag must be a CellInfo whose view carries a ShortcutInfo tag; this updates the folder data
     * and icon copy, while folderContent is not touched here.
     */
    public void removeItemByTag(Object tag) {
    	CellInfo info = (CellInfo)tag;
    	View view = info.view;
    	ShortcutInfo sInfo = (ShortcutInfo) view.getTag();
    	((FolderInfo) folderHolder).remove(sInfo);
    	updatePreviewIcon();
    }
    
    /**
     * Puts the content in edit mode, fills the editor with the current name, fades the edit box in
     * and focuses it, and hides the label that it covers.
     */
    public void showEditor() {
    	folderContent.enterEditMode();
    	//此处需要恢复当前的状态
    	RelativeLayout editor = this.editContainer;
        EditText editText = this.editLabel;
        TextView label = this.label;

        editText.setText(folderName, TextView.BufferType.EDITABLE);
    	
    	Animation anim = AnimationUtils.loadAnimation(launcher, R.anim.fade_in_fast);
        anim.setFillBefore(true);
    	editor.setVisibility(View.VISIBLE);
    	editor.startAnimation(anim);

        editText.setFocusable(true);
        editText.requestFocus();
        //隐藏label,以便于更好的浮动在上面显示
    	label.setVisibility(View.GONE);
    }
    //添加ItemView
    void addItemView(ShortcutInfo info) {
        // Gets a free 1x1 cell of the content grid for the new icon view, which is added to the
        // content's current screen.
        CellInfo cell = new CellInfo();
        locateCell(cell);

        View view = launcher.createAppIconView(R.layout.application, null, info);
        folderContent.addViewToCurrentScreen(view, cell.cellX, cell.cellY, 1, 1,false);
    }
}
