/*
 * Shows a grid of images from the list of FileBean passed in the "fbList" extra, and opens
 * ImageDetailsActivity when one is tapped. onCreate reads the extra, binds the grid in findView,
 * then setListData gives the raw list to CompanyimageAdapter. On each tap the same list is turned
 * into ImageEntity objects whose paths point into the image cache directory, and that list goes to
 * the detail screen with the tapped position. The title is the "regionName" extra when it is
 * non-empty, otherwise a fixed default.
 */
package com.synerex.mobile.metting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.synerex.mobile.metting.R;
import com.synerex.mobile.metting.adapter.CompanyimageAdapter;
import com.synerex.mobile.metting.constant.IHandlerParams;
import com.synerex.mobile.metting.entity.FileBean;
import com.synerex.mobile.metting.entity.ImageEntity;
import com.synerex.mobile.metting.util.MeasureAtMostGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CompanyImageListActivity extends WrapActivity {
    private List<FileBean> fbList;

    private MeasureAtMostGridView image_gridview;

    private CompanyimageAdapter companyimageAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_list);

        // Unchecked cast of the extra; when the extra is missing this is null and the adapter is
        // built with null.
        fbList = (List<FileBean>) this.getIntent().getSerializableExtra("fbList");

        findView();

        setListData(fbList);
    }

    @Override
    protected void initTopMenu() {
        super.initTopMenu();

        // Empties both title areas before the back button is added, so the left area holds only
        // that button.
        leftTitle.removeAllViews();
        rightTitle.removeAllViews();

        TextView textView = (TextView) findViewById(R.id.title_maintitle);
        if (!TextUtils.isEmpty(this.getIntent().getStringExtra("regionName"))) {
            textView.setText(this.getIntent().getStringExtra("regionName"));
        } else {
            textView.setText("图片列表");
        }

        Button button = addLeftButton();
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CompanyImageListActivity.this.finish();
            }
        });
    }

    /**
     * Joins the cache directory and file name by plain concatenation, so
     * IHandlerParams.IMG_CACHE_FILE must end with a separator: "/x/cache/" plus "a.jpg" gives
     * "/x/cache/a.jpg". It also creates the directory as a side effect, and the result of mkdirs
     * is not checked.
     */
    private String getImagePath(String fileName) {
        String imageName = fileName;
        String imageDir = IHandlerParams.IMG_CACHE_FILE;

        File file = new File(imageDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        imageDir = imageDir + imageName;
        return imageDir;
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it builds one entity per
     * bean in list order, so a grid position indexes the matching entity when the adapter shows
     * the beans in that order.
     */
    private List<ImageEntity> getImageEntity(List<FileBean> fbList) {
        List<ImageEntity> ieList = null;

        if (fbList != null && !fbList.isEmpty()) {
            ieList = new ArrayList<ImageEntity>();

            for (FileBean fb : fbList) {

                ImageEntity entity = new ImageEntity();
                entity.setFileId(fb.getId());
                entity.setFileName(fb.getName());
                entity.setFileLength(fb.getLength());
                entity.setFilePath(getImagePath(fb.getName()));

                ieList.add(entity);
            }
        }

        return ieList;
    }

    /**
     * 设置adapter数据
     * 
     * @param fbList
     */
    private void setListData(final List<FileBean> fbList) {

        companyimageAdapter = new CompanyimageAdapter(CompanyImageListActivity.this, fbList);
        image_gridview.setAdapter(companyimageAdapter);

        image_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent_enter = new Intent(CompanyImageListActivity.this, ImageDetailsActivity.class);

                // getImageEntity runs up to three times per tap, and each run builds a new list
                // and touches the cache directory. When it gives null or an empty list, the detail
                // screen starts with no extras.
                if (getImageEntity(fbList) != null && !getImageEntity(fbList).isEmpty()) {
                    // The cast holds because getImageEntity creates an ArrayList, which is
                    // Serializable as putExtra needs.
                    intent_enter.putExtra("imageEntityList", (ArrayList<ImageEntity>) getImageEntity(fbList));
                    intent_enter.putExtra("image_position", position);
                }

                CompanyImageListActivity.this.startActivity(intent_enter);
            }
        });
        companyimageAdapter.notifyDataSetChanged();
    }

    private void findView() {
        image_gridview = (MeasureAtMostGridView) findViewById(R.id.image_gridview);
    }

}
