/*
 * Holds a point's title, content, image URL, longitude/latitude and an integer origin. doShow
 * measures the distance from a given integer point to that origin and, when it is within
 * max_distance, passes this object to the IPosition callback. Longitude and latitude play no part
 * in the distance.
 */
package com.synerex.mobile.metting.view;

import android.util.Log;

/*
 * 坐标信息类
 */
public class Position {
	public String title = "";// 标题
	public String content = "";// 内容
	public String imgUrl = "";// 图像地址

	public int ori_x = 0;
	public int ori_y = 0;

	public float longitude = 0;// 经度
	public float latitude = 0;// 纬度
	/**
	 * Inclusive limit, in the same units as ori_x and ori_y.
	 */
	private int max_distance = 2;
	public IPosition Ipos;

	public Position(IPosition pos, int ori_x, int ori_y, float longitude,
			float latidude, int max_distance, String title, String content,
			String imgurl) {
		Ipos = pos;
		this.ori_x = ori_x;
		this.ori_y = ori_y;
		this.longitude = longitude;
		this.latitude = latidude;
		this.max_distance = max_distance;
		this.title = title;
		this.content = content;
		this.imgUrl = imgurl;

	}

	public void set_max_distance(int dis) {
		max_distance = dis;
	}

	/**
	 * Euclidean distance truncated toward zero. From origin (0,0), point (3,4) gives 5, and (1,2)
	 * gives √5 ≈ 2.236, which becomes 2 and so passes the default limit of 2.
	 */
	public int docalc_distance_bit(int n_x, int n_y) {

		return (int) (Math.sqrt((n_x - ori_x) * (n_x - ori_x)
				+ (n_y - ori_y) * (n_y - ori_y)));
	}

	public void doShow(int n_x, int n_y) {
		if (docalc_distance_bit(n_x, n_y) <= max_distance) {
			// Ipos must be non-null whenever the point is in range.
			Ipos.doShow(this);
		}

	}

	public void tostring() {

		// Values are joined without separators.
		Log.i("positionInfo", "positionInfo-->" + this.ori_x + this.ori_y
				+ this.longitude + this.latitude + this.max_distance + this.title
				+ this.content + this.imgUrl);
	}

	public interface IPosition {
		public void doShow(Position pos);
	}

}
