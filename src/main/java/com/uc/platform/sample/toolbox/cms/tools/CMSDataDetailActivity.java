/*
 * Lists every effective CMS data entry by its resource code. Tapping a row opens a dialog with
 * that entry's raw data text. The entries are read on a background TaskRunner task and handed to
 * the adapter on the main thread, so the screen starts empty and fills once the read finishes.
 */
package com.uc.platform.sample.toolbox.cms.tools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotec.ddlearn.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.model.bean.CMSDataItemDetail;

import java.util.List;

public class CMSDataDetailActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    CmsDataAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_cmsdata_detail);

        recyclerView = findViewById(R.id.rv_cms);
        // Row content never changes the RecyclerView's own size, so layout can skip remeasuring it
        // when items change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recyclerView.addItemDecoration(dividerItemDecoration);
        adapter = new CmsDataAdapter();
        // The index comes from the clicked holder's adapter position, and the item is looked up in
        // the adapter's list at click time.
        adapter.itemClickListener = index -> {
            CMSDataItemDetail detail = adapter.items.get(index);
            CmsInfoDialog dialog = new CmsInfoDialog(CMSDataDetailActivity.this);
            dialog.detailText.setText(detail.data);
            dialog.show();
        };

        recyclerView.setAdapter(adapter);

        TaskRunner.getInstance().execute(() -> {
            CmsTools.SingletonHolder.getInstance();
            List<CMSDataItemDetail> items = CMSService.getInstance().getAllEffectiveCMSData();
            CmsDataAdapter dataAdapter = adapter;
            // clear then addAll replaces the whole list, so repeated loads never duplicate
            // entries. The adapter's list changes on the main thread, where the view reads it.
            TaskRunner.getInstance().postToMain(() -> {
                dataAdapter.items.clear();
                dataAdapter.items.addAll(items);
                dataAdapter.notifyDataSetChanged();
            });
        });
    }
}
