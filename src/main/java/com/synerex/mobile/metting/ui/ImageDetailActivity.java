/*
 * Shows one picture full screen. The FileBean passed as the "fileBean" extra supplies both the
 * title text and the id used to build the download address, and ImageLoader loads that address
 * into the image view.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @demo 图片详情
 * 
 */
public class ImageDetailActivity extends WrapActivity {
	private ImageView image_show;
	private String url;
	private FileBean fb;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.image_detail);
        fb = (FileBean) getIntent().getSerializableExtra(
				"fileBean");
        // url is set only when the bean has a non-empty id; otherwise it is still null when
        // findView passes it to ImageLoader. findView must run after this line because it reads
        // url.
        if(!TextUtils.isEmpty(fb.getId()))
        	url = "http://203.0.113.1:8082/rest/download/show.html?id=" + fb.getId();
        findView();
    }
	@Override
	protected void initTopMenu() {
		super.initTopMenu();
		
		super.leftTitle.removeAllViews();
		super.rightTitle.removeAllViews();
		TextView title = (TextView) findViewById(R.id.title_maintitle);
		// Falls back to a generic title when the activity was started without the extra.
		if (getIntent().getSerializableExtra("fileBean") != null) {
			fb = (FileBean) getIntent().getSerializableExtra("fileBean");
			title.setText(fb.getName());
		} else {
			title.setText("图片");
		}
		
		Button button = super.addLeftButton();
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageDetailActivity.this.finish();
			}
		});
	}
	private void findView() {
		image_show = (ImageView) findViewById(R.id.image_show);
		ImageLoader.getInstance().displayImage(url, image_show, Util.getPictureViewPagerOption());
	}
}
