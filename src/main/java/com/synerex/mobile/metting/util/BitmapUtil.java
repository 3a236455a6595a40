/*
 * Builds one square composite image from up to nine source bitmaps, along with the scaling and
 * rounded-corner helpers it uses. createNineBitmap picks a layout method by list size. Each layout
 * splits the square side into two or three cells with 2-pixel gaps and scales every source through
 * getDesBitmap, which calls getSmallBitmap and then getRoundedCornerBitmap with radius 5. It then
 * draws each cell at computed offsets on a new ARGB_8888 canvas, centring rows that hold fewer
 * images. Nothing is shared between calls, so the fresh instance from getInstance carries no
 * state.
 */
package com.synerex.mobile.metting.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

public class BitmapUtil {

	 private final int padding = 2;
	
	private BitmapUtil(){}

	/**
	 * Returns a new instance on every call; no state is kept, so any instance behaves the same.
	 */
	public static BitmapUtil getInstance(){
		return new BitmapUtil();
	}

	/**
	 * 通过本地资源id获取bitmap
	 * @param context
	 * @param id
	 * @return
	 */
	public Bitmap getBitmapFromRes(Context context,int id)
	{
		// Returns null if the resource cannot be decoded as an image, as BitmapFactory does.
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
	
	public Bitmap getSmallBitmap(Bitmap bitmap,int newWidth,int newHeight){
			final float h = bitmap.getHeight();
			final float w = bitmap.getWidth();
			// Each axis gets its own factor, so a non-square source is stretched to exactly
			// newWidth by newHeight; e.g. 200x100 scaled to 50x50 gives factors 0.25 and 0.5.
			final float scaleWidth = newWidth / w;
			final float scaleHeight = newHeight / h;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			// The source rectangle is the whole bitmap and filtering is on, so the result is the
			// full image resampled to the scaled size.
			return Bitmap.createBitmap(bitmap, 0, 0, (int)w, (int)h, matrix, true);
	}

	/**
	 * 圆角图片处理
	 * @param bitmap
	 * @return
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap,float newWidth) {
		// The output keeps the source's size; the parameter newWidth is only used below as both
		// the x and y corner radius.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);

		paint.setAntiAlias(true);
		// Clears the new bitmap to fully transparent, so everything outside the rounded shape
		// stays see-through.
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		
		// This opaque rounded rectangle works as a mask; its grey colour never shows, because the
		// next draw replaces it.
		canvas.drawRoundRect(rectF, newWidth, newWidth, paint);

		// SRC_IN keeps source pixels only where the mask was drawn, clipping the bitmap to the
		// rounded rectangle; the mask must be drawn before this mode is set and the bitmap drawn.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);

		return output;
	}

	/**
	 * 创建九张一张图片
	 * @param picFromC
	 * @return
	 */
	public Bitmap createNineBitmap(List<Bitmap> picFromC,int width)
	{
		Bitmap bitmapnew = null;
		if(picFromC==null || picFromC.size()==0)
		{
			return null;
		}
		
		// Each layout helper checks the list size again and returns null on a mismatch; the case
		// labels here always pass a matching size.
		switch(picFromC.size()){	
		case 1:
			// A single image is only scaled to width by width, without the rounded corners and
			// 2-pixel margins that the multi-image layouts add.
			bitmapnew = getSmallBitmap(picFromC.get(0), width, width);
			break;
		case 2:
			bitmapnew =  twoBitmap(picFromC, width);
			break;
		case 3:
			bitmapnew =  threeBitmap(picFromC, width);
			break;
		case 4:
			bitmapnew =  fourBitmap(picFromC, width);
			break;
		case 5:
			bitmapnew =  fiveBitmap(picFromC, width);
			break;
		case 6:
			bitmapnew = sixBitmap(picFromC, width);
			break;
		case 7:
			bitmapnew =  sevenBitmap(picFromC, width);
			break;
		case 8:
			bitmapnew = eightBitmap(picFromC, width);
			break;
		case 9:
			bitmapnew = nineBitmap(picFromC, width);
			break;
		default:
			// Lists longer than nine reuse the nine-cell layout, which draws the first nine and
			// ignores the rest.
			if(picFromC.size()>9)
			{
				bitmapnew = nineBitmap(picFromC, width);
				
			} 
			break;
		}
	  return bitmapnew;
	}
	
	private Bitmap getDesBitmap(Bitmap sourceBitmap,int newWidth,int newheight,float cornerRadius)
	{
		// Scales to the cell size first and rounds second, so cornerRadius is in cell pixels; each
		// call allocates two new bitmaps.
		Bitmap desBitmap = getSmallBitmap(sourceBitmap, newWidth, newheight);
		desBitmap = getRoundedCornerBitmap(desBitmap,cornerRadius);
		return desBitmap;
	}
	
	/**
	 * 两张图片
	 * @param picFromC
	 * @param width
	 * @return
	 */
	private Bitmap twoBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=2)
		{
			return null;
		}
		// Two cells side by side with three 2-pixel gaps; for width 100, length = 47, the images
		// start at x = 2 and 51, and startH = 26 centres the row vertically.
		int length = (width - 2 * 3) / 2;
		int startH = (width - length) / 2; //纵轴方向起始位置
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), 2, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), 2 + length + 2, startH, null);
		cv.save(Canvas.ALL_SAVE_FLAG);
		cv.restore();
		return newb;
	}
	
	private Bitmap threeBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=3)
		{
			return null;
		}
		
		// One image is centred on top and two sit below; for width 100, length 47, the top image
		// is at x = 26, y = 2 and the lower row is at y = 51, x = 2 and 51.
		int length = (width - 2 * 3) / 2;
		int startH = 2; //纵轴方向起始位置
		int startw = (width - length) / 2; //横轴方向起始位置
		
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//指定第一张图片绘制起始位置
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);
		/**
		 * 换行绘制（绘制第二、三张图片）
		 */
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), 2 + length + 2, startH + length + 2, null);
		return newb;
	}
	
	private Bitmap fourBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=4)
		{
			return null;
		}
		
		// A 2x2 grid; for width 100, cells of 47 start at offsets 2 and 51 on both axes.
		int length = (width - 2 * 3) / 2;	//九宫格中每张图片大小
		int startH = 2; //纵轴方向起始位置
		int startw = 2; //横轴方向起始位置
		
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//第一行绘制
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), startw + length + 2, startH, null);
		/**
		 * 换行绘制（绘制第三、四张图片）
		 */
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), startw, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(3), length, length, 5), startw + length + 2, startH + length + 2, null);
		return newb;
	}
	
	private Bitmap fiveBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=5)
		{
			return null;
		}
		
		// Three columns need four 2-pixel gaps; for width 100, length = (100 - 8) / 3 = 30.
		int length = (width - 2 * 4) / 3;	//九宫格中每张图片大小
		// Centres the two-image top row: (100 - 60 - 2) / 2 = 19, so the top images start at x =
		// 19 and 51; the same value centres both rows vertically.
		int startw = width -  length * 2 - 2; //横轴方向起始位置
		startw = startw / 2;
		int startH = width -  length * 2 - 2; //纵轴方向起始位置
		startH = startH / 2;
		
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//指定第一张图片绘制起始位置
		//第一行绘制
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), startw + length + 2, startH, null);
		/**
		 * 换行绘制（绘制第三、四、五张图片）
		 */
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), 2, startH + length + 2, null);
		// The bottom row spans the full width at x = 2, 34 and 66 (2, length + 4, length * 2 + 6)
		// and y = 51 for width 100.
		cv.drawBitmap(getDesBitmap(picFromC.get(3), length, length, 5), length + 4, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(4), length, length, 5), length * 2 + 6, startH + length + 2, null);
			
		return newb;
	}

	
	private Bitmap sixBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=6)
		{
			return null;
		}
		
		int length = (width - 2 * 4) / 3;	//九宫格中每张图片大小
		int startw = 2; //横轴方向起始位置
		// Two full rows of three, centred vertically; for width 100, startH = 19, the rows sit at
		// y = 19 and 51, and the columns at x = 2, 34 and 66.
		int startH = width -  length * 2 - 2; //纵轴方向起始位置
		startH = startH / 2;
		
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//指定第一张图片绘制起始位置
		//第一行绘制
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), startw + length + 2, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), startw + length * 2 + 4, startH, null);
		/**
		 * 换行绘制（绘制第四、五、六张图片）
		 */
		cv.drawBitmap(getDesBitmap(picFromC.get(3), length, length, 5), 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(4), length, length, 5), startw + length + 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(5), length, length, 5), startw + length * 2 + 4, startH + length + 2, null);
		return newb;
	}
	
	private Bitmap sevenBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=7)
		{
			return null;
		}
		
		int length = (width - 2 * 4) / 3;	//九宫格中每张图片大小
		// Centres the single top image with no gap subtracted: (100 - 30) / 2 = 35 for width 100.
		int startw = width -  length * 1;
		startw = startw / 2;
		int startH = 2; //纵轴方向起始位置
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//指定第一张图片绘制起始位置
		//第一行绘制
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);//第一张
		// The second and third rows hold three images each, at x = 2, 34 and 66 and y = 34 and 66
		// for width 100.
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), length + 2 + 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(3), length, length, 5), length * 2 + 2 + 4, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(4), length, length, 5), 2, length * 2 + startH + 4, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(5), length, length, 5), length + 2 + 2, length * 2 + startH + 4, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(6), length, length, 5), length * 2 + 2 + 4, length * 2 + startH + 4, null);
		return newb;
	}
	
	private Bitmap eightBitmap(List<Bitmap> picFromC,int width)
	{
		if(picFromC.size()!=8)
		{
			return null;
		}
		
		int length = (width - 2 * 4) / 3;	//九宫格中每张图片大小
		// The two-image top row is centred as in fiveBitmap (x = 19 and 51 for width 100),
		// followed by two full rows of three at y = 34 and 66.
		int startw = (width -  length * 2 - 2) / 2; //横轴方向起始位置
		
		int startH = 2; //纵轴方向起始位置
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//指定第一张图片绘制起始位置
		//第一行绘制
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);//第一张
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), startw + length + 2, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(3), length, length, 5), length + 2 + 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(4), length, length, 5), length * 2 + 2 + 4, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(5), length, length, 5), 2, length * 2 + startH + 4, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(6), length, length, 5), length + 2 + 2, length * 2 + startH + 4, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(7), length, length, 5), length * 2 + 2 + 4, length * 2 + startH + 4, null);
		return newb;
	}
	
	private Bitmap nineBitmap(List<Bitmap> picFromC,int width)
	{
		// Accepts nine or more images and reads only indices 0 to 8.
		if(picFromC.size()<9)
		{
			return null;
		}
		
		// A full 3x3 grid; for width 100, cells of 30 start at 2, 34 and 66 on both axes, so the
		// last cell ends at 96.
		int length = (width - 2 * 4) / 3;	//九宫格中每张图片大小
		int startw = 2; //横轴方向起始位置
		int startH = 2; //纵轴方向起始位置
		Bitmap newb = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888); 
		Canvas cv = new Canvas(newb);
		//第一行绘制
		cv.drawBitmap(getDesBitmap(picFromC.get(0), length, length, 5), startw, startH, null);//第一张
		cv.drawBitmap(getDesBitmap(picFromC.get(1), length, length, 5), startw + length + 2, startH, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(2), length, length, 5), length * 2  + startw + 4, startH, null);
		/**
		 * 换行绘制（绘制第二、三行图片）
		 */
		cv.drawBitmap(getDesBitmap(picFromC.get(3), length, length, 5), startw, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(4), length, length, 5), startw + length + 2, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(5), length, length, 5),  length * 2  + startw + 4, startH + length + 2, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(6), length, length, 5), startw, length * 2 + startH + 4, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(7), length, length, 5), startw + length + 2, length * 2 + startH + 4, null);
		cv.drawBitmap(getDesBitmap(picFromC.get(8), length, length, 5), length * 2  + startw + 4, length * 2 + startH + 4, null);

		return newb;
	}
}
