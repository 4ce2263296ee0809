/*
 * Draws a translucent index strip on the right edge of the list, with one label per section taken
 * from an adapter that implements SectionIndexer. Touching or dragging on the strip picks the
 * section under the finger and jumps the list to that section's first position. While a section is
 * picked, its first letter is drawn large in a rounded grey box at the centre of the view. Lifting
 * the finger schedules a message that hides that letter two seconds later. The section labels are
 * cached and built lazily, and the cache is emptied when a FastSearchListViewSectionIndexer
 * reports that its contents changed.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import java.util.ArrayList;
import java.util.List;

public class FastSearchListView extends ListView {
	
	private Handler listHandler;
	/**
	 * Cache of section labels filled by getSections; while it is empty, the next getSections call
	 * rebuilds it from the adapter.
	 */
	private List<Section> sections = new ArrayList<Section>();
	/**
	 * Height in pixels of one section row in the strip, set on each draw by integer division, e.g.
	 * 600 px of usable height over 26 sections gives 23; touches are ignored while it is still 0.
	 */
	private int indexSize;
	/**
	 * Strip width in density-independent units; dispatchDraw multiplies it by the screen density,
	 * so a density of 2 gives a 40 px strip.
	 */
	private static int indWidth = 20;
	/**
	 * Left edge of the strip in pixels, set during drawing; touches with x below it are handed to
	 * the normal list handling.
	 */
	private float sx;
	private Paint background;
	private Paint textPaint;
	private Paint textPaintCenterLetter;
	private Paint textPaintCenterLetterBackground;
	private float scaledWidth;
	ListAdapter adapter;
	/**
	 * Marker meaning that no section is picked; the centre letter is drawn only while section
	 * refers to some other Section object.
	 */
	private Section emptySection = new Section("", false);
	private Section section = emptySection;
    private Context ctx;
	
	/**
	 * Cleared by ListHandler two seconds after the finger lifts, and set again by the next touch
	 * on the strip.
	 */
	private boolean showLetter = true;
	
	private class Section
	{
		boolean used;
		String name;
				
		public Section(String name, boolean used)
		{
			this.used = used;
			this.name = name;
		}
		
		public boolean isUsed()
		{
			return this.used;
		}
		
		public String getName()
		{
			return this.name;
		}
	}
	
    public FastSearchListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ctx = context;
    }
	
    public FastSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
    }


    public FastSearchListView(Context applicationContext, String selectedButton) {
        super(applicationContext);
        ctx = applicationContext;
    }

    @Override
	protected void dispatchDraw(Canvas canvas) {
		// The list is drawn first so that the strip and the letter box are painted over the rows.
		super.dispatchDraw(canvas);	
		
		if(!getSections().isEmpty())
		{
			scaledWidth = indWidth * getSizeInPixel(ctx);
			sx = getWidth() - getPaddingRight() - scaledWidth;
			
			if(background==null)
			{				
				background = new Paint();
				background.setColor(Color.WHITE);
				background.setAlpha(100);
			}
			
			canvas.drawRect(sx,getPaddingTop(),sx+scaledWidth,getHeight()-getPaddingBottom(),background);
			
			indexSize = (getHeight()-getPaddingTop()-getPaddingBottom())/getSections().size();
			
			if(textPaint==null)
			{
			textPaint = new Paint();
			textPaint.setColor(Color.DKGRAY);
			// Text size is tied to the strip width, e.g. 40 px / 1.7 ≈ 23.5 px; the paint is
			// created once and then reused.
			textPaint.setTextSize(scaledWidth/1.7F);
			}
			
			textPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
			
			// The first label's baseline sits one text height below the top padding, and each next
			// label is indexSize pixels lower.
			float topoffset = textPaint.getTextSize()+getPaddingTop();
			float leftoffset = sx + (textPaint.getTextSize()/2);
			
			for(int i=0;i<getSections().size();i++)
				canvas.drawText(getSections().get(i).getName().toUpperCase(), leftoffset, (indexSize*i)+topoffset, textPaint);
			
			if(showLetter & !(section==null) && !section.equals(emptySection))
			{
				if(textPaintCenterLetter==null)
				{
					textPaintCenterLetter = new Paint();
					textPaintCenterLetter.setColor(Color.DKGRAY);
					// This size is 100 px and, unlike the strip, is not scaled by density.
					textPaintCenterLetter.setTextSize(indWidth*5);
					textPaintCenterLetter.setTextAlign(Align.CENTER);
				}
				
				if(textPaintCenterLetterBackground==null)
				{
					textPaintCenterLetterBackground = new Paint();
					textPaintCenterLetterBackground.setStyle(Style.FILL);
					textPaintCenterLetterBackground.setColor(Color.LTGRAY);
				}
				
				float centerX = getWidth()/2;
				float centerY = getHeight()/2;
				
				Rect bounds = new Rect();
				// Only the first character is measured, so the box fits the first letter of the
				// section name.
				textPaintCenterLetter.getTextBounds(section.getName().toUpperCase(), 0, 1, bounds);
				
				RectF rectf = new RectF();				
				// The box spans the glyph from its top (bounds.top is negative, above the
				// baseline) down to the baseline at centerY, and it is then padded by 30 px on
				// every side; e.g. bounds right 60 and top -70 around centre (200,300) give
				// 140..260 by 200..330.
				rectf.left = centerX - (bounds.right/2);
				rectf.right = rectf.left + bounds.right;
				rectf.top = centerY+bounds.top;
				rectf.bottom = rectf.top - bounds.top;
				
				rectf.left -= 30;
				rectf.right += 30;
				rectf.top -= 30;
				rectf.bottom += 30;		
				
				canvas.drawRoundRect(rectf, 7, 7, textPaintCenterLetterBackground);
				
				
				canvas.drawText(section.getName().toUpperCase(),centerX,centerY,textPaintCenterLetter);
			}
			
		}
	}
	
	/**
	 * Returns the display density, the factor that converts density-independent units to pixels.
	 */
	private static float getSizeInPixel(Context ctx)
	{
		float scale = ctx.getResources().getDisplayMetrics().density;
		return scale;	
	}
	
	private List<Section> getSections() {
		// Builds the labels only when the cache is empty and the adapter is a SectionIndexer,
		// using each section object's toString; otherwise the cache is returned as it is, and an
		// empty list turns off both drawing and touch handling.
		if (!(adapter == null) && adapter instanceof SectionIndexer && sections.isEmpty()) {
			Object[] sectionObjects = ((SectionIndexer)adapter).getSections();
			for (Object sectionObject : sectionObjects)
			{
				sections.add(new Section(sectionObject.toString(), true));
			}
		}
		return sections;
	}
	
	/**
	 * If the given adapter is a {@link FastSearchListViewSectionIndexer},
	 * the section list is cleared whenever its contents change.
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter;
		
		// After the listener clears the cache, the labels are rebuilt lazily on the next draw or
		// touch.
		if (!(adapter == null) && adapter instanceof FastSearchListViewSectionIndexer) {
			((FastSearchListViewSectionIndexer)adapter).setListContentsChangedListener(new FastSearchListViewSectionIndexer.ListContentsChangedListener() {
				
				@Override
				public void onListContentsChanged() {
					sections.clear();
				}

			});
		}
		
		// Fills the cache right away, so the first draw already has labels.
		getSections();
	}
	
	
	
	
	/**
	 * Created during touch handling and bound to that thread's looper; its message (what 0) hides
	 * the centre letter and redraws.
	 */
	private class ListHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			showLetter = false;
			invalidate();
		}
	}
	
	/**
	 * Events on the strip are consumed by returning true, so the later move and up events of the
	 * same gesture also come here.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int currentPosition;
		float y;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (event.getX()<sx)
					return super.onTouchEvent(event);
				else
				{
					if(indexSize>0 && getSections().size()>0)
					{
						// Cancels a pending hide, so the letter stays visible while the finger is
						// down again.
						if (listHandler != null)
							listHandler.removeMessages(0);
						y = event.getY()-getPaddingTop();
						
						Log.e("FastSeachListViewLog", String.valueOf(indexSize).concat(" ").concat(String.valueOf(y)));
						
						// Maps the touch height to a row, e.g. y 100 with indexSize 23 gives
						// floor(4.35) = 4, the fifth section.
						currentPosition = (int) Math.floor(y / indexSize);
						// keep touches outside the index strip on the first or last section
						currentPosition = Math.max(0, Math.min(currentPosition, getSections().size() - 1));
						section = getSections().get(currentPosition);
						// Scrolls the list to the adapter position where the chosen section
						// starts.
						setSelection(((SectionIndexer) getAdapter()).getPositionForSection(currentPosition));
						showLetter = true;
					}
				}
				break;
			
			case MotionEvent.ACTION_UP:
				if (event.getX()<sx)
					return super.onTouchEvent(event);
				else
				{
					if (listHandler == null)
						listHandler = new ListHandler();
					// Removing earlier messages first keeps at most one pending hide, so the two
					// seconds count from the last lift.
					listHandler.removeMessages(0);
					listHandler.sendEmptyMessageDelayed(0, 2000);
				}
				break;
			
			case MotionEvent.ACTION_MOVE:
				if (event.getX()<sx)
					return super.onTouchEvent(event);
				else
				{
					if(indexSize>0 && getSections().size()>0)
					{
						y = event.getY()-getPaddingTop();
						currentPosition = (int) Math.floor(y / indexSize);
						// keep drags outside the index strip on the first or last section
						currentPosition = Math.max(0, Math.min(currentPosition, getSections().size() - 1));
						section = getSections().get(currentPosition);
						setSelection(((SectionIndexer) getAdapter()).getPositionForSection(currentPosition));
						showLetter = true;
					}
				}
			break;

			default:
				break;
		}
		return true;
	}

}
