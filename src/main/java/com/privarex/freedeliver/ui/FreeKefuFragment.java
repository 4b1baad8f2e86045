/*
 * Provides a customer-service screen where the user looks up orders by name and phone and then
 * asks for a return or an exchange. Pressing the return or exchange button records the choice in
 * tuihuo and runs the first connection, an order query built from the two text fields. Its result
 * is stored in data and shown through OrderAdapter in the XListView. Tapping a row opens a confirm
 * dialog, and confirming runs the second connection, a refund or exchange request for that order
 * id, which then updates the order's payment_status locally. data also controls back navigation:
 * while it is non-null, back hides the list and clears data instead of leaving.
 */
package com.privarex.freedeliver.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvobex.framwork.AbsListAdapter;
import com.garvobex.framwork.BaseFragment;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.net.BaseException;
import com.garvobex.utils.net.IDataConnectListener;
import com.garvobex.widget.XListView;
import com.privarex.freedeliver.MainActivity;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.FreeProductApi;
import com.privarex.freedeliver.api.mode.MOrder;

import java.util.ArrayList;

/**
 * One onClick serves the two top buttons and the clickable views inside each list row. It tells
 * them apart by view id first and by identity second.
 */
public class FreeKefuFragment extends FreeBaseFragment implements View.OnClickListener{
    /**
     * data is null while no result list is shown. The adapter, the left button and doCanBack all
     * read it to decide what to show or do.
     */
    ArrayList<MOrder> data;
    OrderAdapter mAdapter;
    /**
     * tuihuo is true after the return button and false after the exchange button. Rows read it
     * when confirming, so the last top button pressed decides which request a row sends.
     */
    private boolean tuihuo;
    private View mHuanhuoBtn;
    private View mTuihuoBtan;
    XListView listview;
    EditText nameEt;
    EditText phoneEt;
    private View tuihuoshenming;

    @Override
    protected void createView(LayoutInflater inflater) {
        super.createView(inflater);
        mContentView = (ViewGroup) inflater.inflate(R.layout.kefu, null);
    }

    @Override
    public void initView() {
        super.initView();
        mTopTitle.setText("客服");
        mIbLeft.setVisibility(View.GONE);
        mBtnLeft.setVisibility(View.GONE);
        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        mHuanhuoBtn = findViewById(R.id.huanhuo_btn);
        mTuihuoBtan = findViewById(R.id.tuihuo_btn);
        tuihuoshenming = findViewById(R.id.tuihuoshenming);
        mHuanhuoBtn.setOnClickListener(this);
        mTuihuoBtan.setOnClickListener(this);
        // This switches MainActivity to its page index 3, so it requires that activity as the
        // host.
        tuihuoshenming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).toPage(3);
            }
        });
        findViewById(R.id.kefu_phone_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly and needs the CALL_PHONE permission.
                // Without that permission startActivity throws SecurityException.
                Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+"4000000000"));
                startActivity(intent);
            }
        });

        mAdapter = new OrderAdapter(this);
        listview = (XListView) findViewById(R.id.listview);
        // The list stays hidden until a query returns at least one order.
        listview.setVisibility(View.GONE);
        listview.setAdapter(mAdapter);
        // Pull-to-refresh reruns the query with whatever the fields hold now. Load-more only calls
        // onLoad, because setHasMoreData(false) is set after each successful load.
        listview.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                doNext();
            }

            @Override
            public void onLoadMore() {
                onLoad(listview);
            }
        });
        // doProcessData stores the result in data on the main thread, where the adapter reads it.
        mFirstDateListener = new IDataConnectListener() {
            @Override
            public void doProcessError(int connectionId, String errorMsg) {
                AndroidUtils.Toast(getApplicationContext(), errorMsg);
                setVisible(CONTENT_VISIABLE);
                // onLoad also runs on error, so a pull-to-refresh that started the query does not
                // stay in its loading state.
                onLoad(listview);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void doProcessData(int connectionId, Object... objects) {
                setVisible(CONTENT_VISIABLE);
                // The order list is read from the second element of objects with an unchecked
                // cast. A value of another type throws ClassCastException.
                data = (ArrayList<MOrder>) objects[1];
                // On an empty or null result only a toast is shown and the left button is hidden.
                // data is left null or empty, so back then leaves the screen.
                if (data == null || data.size() <= 0) {
                    AndroidUtils.Toast(getApplicationContext(), "没有数据");
                    mIbLeft.setVisibility(View.GONE);
                } else {
                    // A new adapter is set on each successful result. It reads the freshly
                    // assigned data through the outer field.
                    mAdapter = new OrderAdapter(FreeKefuFragment.this);
                    listview.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                    listview.setVisibility(View.VISIBLE);
                    onLoad(listview);
                    mIbLeft.setVisibility(View.VISIBLE);
                    listview.setHasMoreData(false);
                }

            }

            @Override
            public Object doDataConnection(int id, Object... params)
                    throws Exception {
                FreeProductApi api = new FreeProductApi();
                // params arrive in the order doNext passes them: the name text first, then the
                // phone text.
                return api.query(params[0], params[1]);
            }
        };

        // The left button either closes the screen when no list is held, or hides the list and
        // clears data to return to the form.
        mIbLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data == null) {
                    finish();
                } else {
                    listview.setVisibility(View.GONE);
                    data = null;
                }

            }
        });
    }

    /**
     * Field contents are sent as-is, including empty strings. Connection id 0 is used for the
     * order query.
     */
    protected void doNext() {
        hideJannpan(nameEt);
        setVisible(PROGRESS_VISIABLE);
        connFirst(0, nameEt.getText().toString(), phoneEt.getText().toString());
    }

    /**
     * mSecondDateListener is replaced before connSecond runs, so the listener in place at that
     * moment decides whether a refund or an exchange is sent. The order is captured as final for
     * both the request and the later status change.
     */
    private void doTuihuo(final MOrder order) {
        mSecondDateListener = new IDataConnectListener() {
            @Override
            public void doProcessError(int connectionId, String errorMsg) {
                AndroidUtils.Toast(getApplicationContext(), errorMsg);
                setVisible(CONTENT_VISIABLE);
            }

            @Override
            public void doProcessData(int connectionId, Object... objects) {
                setVisible(CONTENT_VISIABLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage("退货成功")
                        .create().show();
                // Changing the status locally lets the row redraw without running the query again.
                order.payment_status = MOrder.PaymentState.refundapply.value;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public Object doDataConnection(int id, Object... params)
                    throws Exception {
                FreeProductApi api = new FreeProductApi();
                return api.refund(order.id);
            }
        };
        setVisible(PROGRESS_VISIABLE);
        connSecond(0);
    }

    /**
     * This mirrors doTuihuo but calls exchange and sets the exchangeapply status.
     */
    private void doHuanhuo(final MOrder order) {
        mSecondDateListener = new IDataConnectListener() {
            @Override
            public void doProcessError(int connectionId, String errorMsg) {
                AndroidUtils.Toast(getApplicationContext(), errorMsg);
                setVisible(CONTENT_VISIABLE);
            }

            @Override
            public void doProcessData(int connectionId, Object... objects) {
                setVisible(CONTENT_VISIABLE);
                new AlertDialog.Builder(getActivity())
                        .setMessage("换货成功")
                        .create().show();
                order.payment_status = MOrder.PaymentState.exchangeapply.value;
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public Object doDataConnection(int id, Object... params)
                    throws Exception {
                FreeProductApi api = new FreeProductApi();
                return api.exchange(order.id);
            }
        };
        setVisible(PROGRESS_VISIABLE);
        connSecond(0);
    }

    @Override
    public void onClick(View v) {
        // Row views carry their MOrder as the tag. The top buttons get no tag here, and the
        // default branch never uses order.
        MOrder order = (MOrder) v.getTag();
        switch (v.getId()) {
            case R.id.content_layout:
                showDialog(order);
                break;
            case R.id.chawuliu:
                Bundle data = new Bundle();
                data.putSerializable("KEY_ORDER", order);
                startActivity(FreeActivity.getWuliuDetails(data));
                break;
            default:
                // The top buttons have no case of their own, so they are matched by identity here.
                if (v == mHuanhuoBtn) {
                    tuihuo = false;
                    doNext();
                } else if (v == mTuihuoBtan) {
                    tuihuo = true;
                    doNext();
                }
                break;
        }
    }

    /**
     * The message is chosen from tuihuo when the dialog is shown. The positive button reads tuihuo
     * again when it is clicked.
     */
    private void showDialog(final MOrder order) {
        String title = "系统";
        String message;
        if (tuihuo) {
            message = "您确定需要退这个货品吗？";
        } else {
            message = "您确定需要更换这个货品吗？";
        }
        DialogInterface.OnClickListener sure = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (tuihuo) {
                    doTuihuo(order);
                } else {
                    doHuanhuo(order);
                }
            }
        };
        // The cancel handler does nothing of its own, since AlertDialog buttons dismiss the dialog
        // by themselves.
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };
        new AlertDialog.Builder(getActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("确定", sure)
                .setNegativeButton("取消", cancel)
                .create()
                .show();
    }

    /**
     * Rows are read straight from the outer data field, so data must be assigned before
     * notifyDataSetChanged is called.
     */
    public class OrderAdapter extends AbsListAdapter {
        public OrderAdapter(BaseFragment f) {
            super(f);
        }

        @Override
        public int getCount() {
            // Returns 0 when data is null, so the list is empty before any query and after back.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId return placeholders, because getView reads each row from data
            // by position instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup group) {
            ViewHolder holder = null;
            // A holder is built only when a row view is inflated. Recycled views get it back from
            // their tag, which saves repeating the findViewById calls.
            if (convertView == null) {
                convertView = inflate(R.layout.item_order, null);
                holder = new ViewHolder();
                holder.order = (TextView) convertView.findViewById(R.id.order);
                holder.state = (TextView) convertView.findViewById(R.id.state);
                holder.head = (ImageView) convertView.findViewById(R.id.head);
                holder.num = (TextView) convertView.findViewById(R.id.num);
                holder.price = (TextView) convertView.findViewById(R.id.price);
                holder.pname = (TextView) convertView.findViewById(R.id.name);
                holder.shuxin = (TextView) convertView.findViewById(R.id.shuxin);
                holder.total_num = (TextView) convertView.findViewById(R.id.total_text);
                holder.yunfei = (TextView) convertView.findViewById(R.id.yunfei);
                holder.fee = (TextView) convertView.findViewById(R.id.fee);
                holder.chakanwuliu = (TextView) convertView.findViewById(R.id.chawuliu);
                holder.tuihuo = (TextView) convertView.findViewById(R.id.tuihuo);
                holder.huanhuo = (TextView) convertView.findViewById(R.id.huanhuo);
                holder.status = (TextView) convertView
                        .findViewById(R.id.status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            MOrder order = data.get(position);
            // An order without a product shows empty name and price and passes a null image url to
            // loadImage.
            holder.pname.setText(order.prodect == null ? "" : order.prodect.name);
            holder.order.setText("订单编号:" + order.order_number);
            holder.state.setText(order.logistic_status);
            holder.status.setText(order.getState());
            holder.price.setText(order.prodect == null ? "" : "" + order.prodect.price);
            holder.num.setText("*1");
            // Replacing "a" in the template with "1" fixes the displayed item count at one.
            holder.total_num.setText("共a件商品".replace("a", "1"));
            holder.fee.setText(order.fee);
            holder.yunfei.setText(order.fee);
            holder.shuxin.setText(order.getShuxin());
            loadImage(order.prodect == null ? null : order.prodect.image1, holder.head, R.drawable.ic_launcher);
            // Each clickable view carries the row's order as its tag so onClick can recover it.
            // content_layout is looked up on every call because the holder does not keep it.
            holder.tuihuo.setTag(order);
            holder.huanhuo.setTag(order);
            holder.chakanwuliu.setTag(order);
            convertView.findViewById(R.id.content_layout).setTag(order);
            convertView.findViewById(R.id.content_layout).setOnClickListener(FreeKefuFragment.this);
            holder.tuihuo.setOnClickListener(FreeKefuFragment.this);
            holder.huanhuo.setOnClickListener(FreeKefuFragment.this);
            holder.chakanwuliu.setOnClickListener(FreeKefuFragment.this);
            holder.tuihuo.setVisibility(View.GONE);
            holder.huanhuo.setVisibility(View.GONE);
            if (order.payment_status == MOrder.PaymentState.paysuccess.value) {
                holder.tuihuo.setVisibility(View.VISIBLE);
                holder.huanhuo.setVisibility(View.VISIBLE);
            }
            if (order.payment_status == MOrder.PaymentState.exchangeapply.value) {
            }
            holder.huanhuo.setVisibility(View.GONE);
            holder.tuihuo.setVisibility(View.GONE);
            holder.chakanwuliu.setVisibility(View.GONE);
            return convertView;
        }

        class ViewHolder {
            TextView order;
            TextView state;
            ImageView head;
            TextView num;
            TextView price;
            TextView pname;
            TextView total_num;
            TextView shuxin;
            TextView yunfei;
            TextView fee;
            TextView chakanwuliu;
            TextView tuihuo;
            TextView huanhuo;
            public TextView status;
        }

    }

    /**
     * Returns true only while a result list is held, meaning data is non-null.
     */
    @Override
    public boolean doCanBack() throws BaseException {
        if (data != null) {
            return true;
        }
        return false;
    }

    /**
     * After the base handling runs, this hides the list and clears data, the same as the left
     * button does when a list is shown.
     */
    @Override
    public void doClickBlack() {
        super.doClickBlack();
        listview.setVisibility(View.GONE);
        data = null;
    }
}
