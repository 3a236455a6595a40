/*
 * Shows a grid of only those FileBean entries from the "fbList" extra whose category string equals
 * "5". onCreate reads the extra and binds the grid. setListData then filters the list with
 * getVideoList and hands the result to VideoGridAdapter. The title is the "regionName" extra when
 * it is non-empty, otherwise a fixed default.
 */
package com.synerex.mobile.metting.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.VideoGridAdapter;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.util.MeasureAtMostGridView;

import java.util.ArrayList;
import java.util.List;

public class CompanyVideoListActivity extends WrapActivity {
    private MeasureAtMostGridView video_gridview;

    private VideoGridAdapter videoGridAdapter;

    private List<FileBean> fbList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_list);
        // The extra must be present, because getVideoList iterates it with no null check.
        fbList = (List<FileBean>) this.getIntent().getSerializableExtra("fbList");

        findView();

        setListData(fbList);
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();

        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView textView = (TextView) findViewById(R.id.title_maintitle);
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("regionName"))) {
            textView.setText(this.getIntent().getStringExtra("regionName"));
        } else {
            textView.setText("视频列表");
        }

        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CompanyVideoListActivity.this.finish();
            }
        });
    }

    /**
     * Keeps order and skips entries whose category is null or empty. For example, categories "5",
     * null, "3", "5" give a two-entry list, and an empty input gives an empty list.
     */
    private List<FileBean> getVideoList(List<FileBean> fbList) {
        List<FileBean> fbVideoList = new ArrayList<FileBean>();
        for (FileBean fb : fbList) {
            if (!TextUtils.isEmpty(fb.getCategory()) && fb.getCategory().equals("5")) {
                fbVideoList.add(fb);
            }
        }
        return fbVideoList;
    }

    private void setListData(List<FileBean> fbList) {
        videoGridAdapter = new VideoGridAdapter(this, getVideoList(fbList));
        video_gridview.setAdapter(videoGridAdapter);

        videoGridAdapter.notifyDataSetChanged();
    }

    private void findView() {
        video_gridview = (MeasureAtMostGridView) findViewById(R.id.video_gridview);
    }
}
