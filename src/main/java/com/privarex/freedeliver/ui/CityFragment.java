/*
 * Lists cities fetched through FreeProductApi and returns the tapped entry to the caller under the
 * "province" extra. initListener assigns mFirstDateListener and then calls connFirst(0):
 * doDataConnection fetches the list, and doProcessData hands it to the adapter. mListView comes
 * from initView, so initView must run before initListener attaches the click listener. getCity
 * separately parses a comma-separated asset named city into MCity objects.
 */
package com.privarex.freedeliver.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvobex.data.MCity;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.HLPConstants;
import com.garvobex.utils.Logs;
import com.garvobex.utils.net.IDataConnectListener;
import com.garvobex.widget.XListView;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.FreeProductApi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityFragment extends FreeBaseFragment {
    AreaSelectAdapter mAdapter;
    private XListView mListView;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = (ViewGroup) inflater.inflate(R.layout.base_fragment_listview, null);

    }

    @Override
    public void initView() {
        super.initView();
        mTopTitle.setText("选择省份");
        mAdapter = new AreaSelectAdapter(this);
        mListView = (XListView) findViewById(R.id.listview);
        mListView.setAdapter(mAdapter);
        mListView.setPullLoadEnable(false);
        mListView.setPullRefreshEnable(false);
    }

    @Override
    public void initListener() {
        super.initListener();
        mFirstDateListener = new IDataConnectListener() {

            @Override
            public void doProcessError(int taskId, String errorMsg) {
                // The same setVisible(CONTENT_VISIABLE) is applied on error and on success.
                setVisible(CONTENT_VISIABLE);
            }

            @Override
            public void doProcessData(int taskId, Object... params) {
                setVisible(CONTENT_VISIABLE);
                // The result is read from params[1] and applied only when it is a List; otherwise
                // the adapter keeps its current cities.
                if (params[1] instanceof List) {
                    mAdapter.setCities((ArrayList<MCity>) params[1]);
                }
            }

            @Override
            public Object doDataConnection(int taskId, Object... params) throws Exception {
                FreeProductApi api = new FreeProductApi();
                return api.getCity();
            }
        };
        connFirst(0);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                Intent intent = new Intent();
                // The click position counts header rows, so the header count is subtracted to
                // index Cities; with one header, position 1 maps to the first city.
                intent.putExtra("province", mAdapter.Cities.get(arg2 - mListView.getHeaderViewsCount()));
                finish(intent);
            }
        });
    }

    /**
     * Reads the whole asset byte by byte, strips carriage returns, splits on commas, then consumes
     * four fields per city, so the field count must be a multiple of four. For example, fields
     * a,b,c,d,e,f,g,h give two cities: code a, province b, city c, quhao d, then e to h. On an
     * IOException the cities parsed so far are returned, and the stream is closed in finally
     * either way.
     */
    protected ArrayList<MCity> getCity() {
        ArrayList<MCity> citys = new ArrayList<MCity>();
        InputStream fis = null;
        try {
            fis = getResources().getAssets().open("city");
            int value;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((value = fis.read()) != -1) {
                baos.write(value);
            }
            // toString() decodes with the platform default charset; only commas separate fields,
            // so any newline stays inside a field value.
            String[] fields = baos.toString().replace("\r", "").split(",");

            // 每四项为一条：编码、省份、城市、区号
            for (int i = 0; i < fields.length; i++) {
                MCity city = new MCity();
                city.code = fields[i];
                i++;
                city.province = fields[i];
                i++;
                city.city = fields[i];
                i++;
                city.quhao = fields[i];
                citys.add(city);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return citys;
    }

    /**
     * Increments a persistent counter kept under KEY_OPEN_COUNT and logs it; a stored 4 becomes 5.
     */
    private void calculateOpenCount() {
        int count = AndroidUtils.getIntByKey(getActivity(), HLPConstants.KEY_OPEN_COUNT);
        count++;
        AndroidUtils.saveIntByKey(getActivity(), HLPConstants.KEY_OPEN_COUNT, count);
        Logs.e(tag, "开启次数。。。。。" + count);
    }
}
