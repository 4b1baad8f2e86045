/*
 * Collects a delivery order: the buyer's name, phone, city (picked in CityActivity), street
 * address, and one tag chosen from each of the product's catalogs. Each catalog's tags become a
 * grid of selectable text views. The selection lives in the static tags array, which
 * FreeKuaidifeiFragment reads to list the choices. doNext checks the fields in order and writes
 * them into this fragment's arguments bundle. It then opens the delivery-fee screen with that
 * bundle, and when that screen returns RESULT_OK this one finishes.
 */
package com.privarex.freedeliver.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvobex.data.MCity;
import com.garvobex.framwork.SLApplication;
import com.garvobex.utils.AndroidUtils;
import com.garvobex.utils.StringUtils;
import com.privarex.freedeliver.R;
import com.privarex.freedeliver.api.mode.MCatalog.MTag;
import com.privarex.freedeliver.api.mode.MProdect;

import java.util.ArrayList;

/**
 * 免费送 下单
 * 
 */
public class FreeOrderFragment extends FreeBaseFragment {
	EditText mNameEt, mPhoneEt, mAddressEt;
	/**
	 * Request codes that onActivityResult uses to tell the city picker apart from the delivery-fee
	 * screen.
	 */
	private static final int REQUEST_CODE_CITY = 0x1000, REQUEST_CODE = 0x1010;
	private TextView mProviceTv;
	ViewGroup mProviceLayout;
	Button mNextBtn;
	ViewGroup mKinds;
	MProdect mProdect;
	/**
	 * One list of tag views per catalog, indexed by catalog position. Indices line up because
	 * setStyle is called for catalogs 0, 1, 2… in order and each call adds one list.
	 */
	ArrayList<ArrayList<TextView>> sizesTv = new ArrayList<ArrayList<TextView>>();
	private MCity mCity;
	/**
	 * Text colours for a selected and an unselected tag; the selected view also gets the "on"
	 * border drawable.
	 */
	final int textViewcolorSel = Color.parseColor("#ff681d");
	final int textViewcolorNol = Color.parseColor("#999999");

	@Override
	protected void createView(LayoutInflater inflater) {
		super.createView(inflater);
		mContentView = (ViewGroup) inflate(R.layout.order_details, null);
		mProdect = (MProdect) getArguments().getSerializable("KEY_PRODECT");
	}

	public void initView() {
		super.initView();
		mTopTitle.setText("订单详情");
		mNameEt = (EditText) findViewById(R.id.name_et);
		mPhoneEt = (EditText) findViewById(R.id.phone_et);
		mAddressEt = (EditText) findViewById(R.id.address_et);
		mKinds = (ViewGroup) findViewById(R.id.kinds);
		mProviceLayout = (ViewGroup) findViewById(R.id.provice_layout);
		mProviceTv = (TextView) mProviceLayout.getChildAt(0);
		mNextBtn = (Button) findViewById(R.id.btn);
		mNextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doNext();

			}
		});
		mProviceLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(getActivity(),
						CityActivity.class), REQUEST_CODE_CITY);

			}
		});
		// Replaces the static tags with one slot per catalog, or none for a product without
		// catalogs. FreeKuaidifeiFragment and getTagsId read it later.
		tags = null;
		if (mProdect != null && mProdect.catalogs != null) {
			int length = mProdect.catalogs.size();
			tags = new MTag[length];
			for (int i = 0; i < length; i++) {
				setStyle(i);
			}
		}

	}

	/**
	 * Preselects the catalog's first tag and stamps it with the catalog name, so every slot in
	 * tags is filled before the user taps anything.
	 */
	private void setStyle(int i) {
		if (mProdect != null && mProdect.catalogs != null
				&& mProdect.catalogs.size() > 0) {
			ArrayList<MTag> mStyle = mProdect.catalogs.get(i).tags;
			tags[i] = mStyle.get(0);
			tags[i].pname = mProdect.catalogs.get(i).name;
			ViewGroup mStyleLayout;
			View view = inflate(R.layout.item_kinds, null);
			mKinds.addView(view);

			TextView tv = (TextView) view.findViewById(R.id.tv1);
			tv.setText(mProdect.catalogs.get(i).name);
			mStyleLayout = (ViewGroup) view.findViewById(R.id.layout);
			ArrayList<TextView> stylesTv = new ArrayList<TextView>();
			sizesTv.add(stylesTv);
			setLinearLlayout(mStyle, mStyleLayout, stylesTv, i);
		}
	}

	private void setLinearLlayout(ArrayList<MTag> mStyle,
			ViewGroup mStyleLayout, ArrayList<TextView> stylesTv, int i) {
		if (mStyle != null) {
			int length = mStyle.size();
			// Worked example with WIDTH 1080 and DIP_10 30: width = 1080 − 189 = 891, sizeWidth =
			// 240, count = 891 / 270 = 3 per row. With 7 tags, rowNum = ceil(7/3) = 3 rows holding
			// 3, 3 and 1 views.
			int width = (int) (SLApplication.WIDTH - SLApplication.DIP_10 * 6.3);
			// 设置每个item的宽和高
			int sizeWidth = 8 * SLApplication.DIP_10;
			// 计算一行放几个
			int count = width / (sizeWidth + SLApplication.DIP_10);
			// 动态做出linearlayout数量
			int rowNum = (int) Math.ceil(length * 1.0 / count);
			for (int k = 0; k < rowNum; k++) {
				LinearLayout llStyle = new LinearLayout(getApplicationContext());
				llStyle.setOrientation(LinearLayout.HORIZONTAL);
				mStyleLayout.addView(llStyle);
				for (int j = 0; j < count; j++) {
					if (mStyle.size() > (k * count + j)) {
						TextView tagTv = createTextView(
								mStyle.get(k * count + j), i);
						stylesTv.add(tagTv);
						llStyle.addView(tagTv);
						// The params are fetched after addView, which is when the LinearLayout
						// attaches LinearLayout.LayoutParams. That is what makes this cast valid.
						// Each tag is half as tall as it is wide.
						LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tagTv
								.getLayoutParams();
						params.height = sizeWidth >> 1;
						params.width = sizeWidth;
						params.setMargins(SLApplication.DIP_10,
								SLApplication.DIP_10, 0, 0);
					}
				}
				// Runs once per row and always targets the catalog's first tag view, so after
				// layout that first tag is the highlighted one.
				onTagClick(stylesTv.get(0));
			}
		}
	}

	private TextView createTextView(MTag tagItem, int catalogIndex) {
		TextView tagTv = new TextView(getApplicationContext());
		tagTv.setText(tagItem.name);
		tagTv.setTextSize(16);
		// The plain tag holds the catalog index and the keyed tag holds the MTag. onTagClick needs
		// both to find the view list and update the right slot in tags.
		tagTv.setTag(catalogIndex);
		tagTv.setTag(R.string.app_name, tagItem);
		
		tagTv.setGravity(Gravity.CENTER);
		tagTv.setBackgroundResource(R.drawable.border_select_off_20_20);
		tagTv.setTextColor(textViewcolorNol);
		tagTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onTagClick((TextView) v);
			}
		});
		return tagTv;
	}
	/**
	 * Records the tapped tag as its catalog's choice. It highlights only that view and resets
	 * every other view in the same catalog to the unselected look.
	 */
	void onTagClick(TextView tv){
		int catalogIndex = (Integer) tv.getTag();
		ArrayList<TextView> tvs = sizesTv.get(catalogIndex);
		tags[catalogIndex] = (MTag) tv.getTag(R.string.app_name);
		tags[catalogIndex].pname = mProdect.catalogs.get(catalogIndex).name;
		if (tvs != null){
			int length = tvs.size();
			for (int i = 0; i < length; i++) {
				if (tv == tvs.get(i)) {
					tvs.get(i).setBackgroundResource(
							R.drawable.border_select_on_20_20);
					tvs.get(i).setTextColor(textViewcolorSel);
				} else {
					tvs.get(i).setBackgroundResource(
							R.drawable.border_select_off_20_20);
					tvs.get(i).setTextColor(textViewcolorNol);
				}
			}
		}
	}
	void doNext() {
		String name = mNameEt.getText().toString().trim();
		String phone = mPhoneEt.getText().toString().trim();
		String provice = mProviceTv.getText().toString().trim();
		String address = mAddressEt.getText().toString().trim();
		String tags_id = getTagsId();
		// Checks run in this order and only the first failure is reported. A missing city also
		// reopens the city picker, since a typed province text alone isn't enough without the
		// MCity object.
		if (TextUtils.isEmpty(name)) {
			AndroidUtils.Toast(getApplicationContext(), "请填写姓名");
		} else if (StringUtils.isEmpty(phone)) {
			AndroidUtils.Toast(getApplicationContext(), "电话号码不正确");
		} else if (TextUtils.isEmpty(provice)) {
			AndroidUtils.Toast(getApplicationContext(), "请选择省");
		} else if (TextUtils.isEmpty(address)) {
			AndroidUtils.Toast(getApplicationContext(), "请填写详细地址");
		} else if (mCity == null ){
			AndroidUtils.Toast(getApplicationContext(), "请填选择城市");
			startActivityForResult(new Intent(getActivity(),
					CityActivity.class), REQUEST_CODE_CITY);
		} else {
			// The values go into this fragment's own arguments bundle, which already holds
			// KEY_PRODECT. That whole bundle becomes the delivery-fee screen's arguments, and its
			// createView reads these keys back.
			getArguments().putString("KEY_PROVICE", provice);
			getArguments().putString("KEY_TAG_ID", tags_id);
			getArguments().putString("KEY_NAME", name);
			getArguments().putSerializable("KEY_CITY", mCity);
			getArguments().putSerializable("KEY_ADDRESS", address);
			getArguments().putString("KEY_PHONE", phone);
			startActivityForResult(FreeActivity.getKuaidifeiIntent(getArguments()),
					REQUEST_CODE);
		}
	}

	/**
	 * One selected MTag per catalog, indexed by catalog position. Each entry's pname holds its
	 * catalog's name.
	 */
	public static MTag[] tags;

	/**
	 * Joins the selected tag ids with "|", for example ids 5, 9, 12 give "5|9|12". A null tags
	 * array gives "". An empty array throws on index −1, and the catch returns "". A failure
	 * partway returns whatever was joined so far.
	 */
	private String getTagsId() {
		StringBuffer tags_id = new StringBuffer();
		try {
			if (tags != null) {
				for (int i = 0; i < tags.length - 1; i++) {
					tags_id.append(tags[i].id).append("|");
				}
				tags_id.append(tags[tags.length - 1].id);
			}
		} catch (Exception e) {
		}
		return tags_id.toString();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled. The city pick stores the returned MCity and shows its city
		// name. A successful delivery-fee screen closes this order screen.
		switch (resultCode) {
		case Activity.RESULT_OK:
			switch (requestCode) {
			case REQUEST_CODE_CITY:
				mCity = (MCity) data.getSerializableExtra("province");
				mProviceTv.setText(mCity.city);
				break;
			case REQUEST_CODE:finish();
			default:
				break;
			}
			break;
		}
	}
}
