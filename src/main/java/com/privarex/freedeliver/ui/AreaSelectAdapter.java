/*
 * Shows the city name of each MCity in Cities as one text row, reusing rows through a ViewHolder
 * kept in the row's tag. setCities swaps the whole list and refreshes the list, and
 * setSelectPosition records the name at a given position in mSelectText.
 */
package com.privarex.freedeliver.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvobex.data.MCity;
import com.garvobex.framwork.AbsListAdapter;
import com.garvobex.framwork.BaseFragment;
import com.privarex.freedeliver.R;

import java.util.ArrayList;

public class AreaSelectAdapter extends AbsListAdapter {
    /**
     * Public and replaced wholesale by setCities; callers index it directly to map a clicked row
     * back to its city, and a null list gives a count of zero.
     */
    public ArrayList<MCity> Cities = new ArrayList<MCity>();
    public boolean isProvice;
    
    public boolean isProvice() {
        return isProvice;
    }

    public void setProvice(boolean isProvice) {
        this.isProvice = isProvice;
    }
    
    public boolean isFirstCityChoosed = false;

    public ArrayList<MCity> getCities() {
        return Cities;
    }

    public void setCities(ArrayList<MCity> cities) {
        this.Cities = cities;
        notifyDataSetChanged();
    }

    private String mSelectText = "";

    public AreaSelectAdapter(BaseFragment context) {
        super(context);
    }

    @Override
    public int getCount() {
        return Cities == null ? 0 : Cities.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates city_detail only when no recycled row is offered; otherwise the holder saved in
        // the tag avoids repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.city_detail, null);
            holder = new ViewHolder();
            holder.mAreaName = (TextView) convertView.findViewById(R.id.text_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        setCitiesValue(holder, position);

        return convertView;
    }
    
    /**
     * position must lie within Cities; a null or empty list leaves mSelectText unchanged.
     */
    public void setSelectPosition(int position){
        if (Cities != null && Cities.size() > 0){
            mSelectText = Cities.get(position).city;
        }
    }

    private void setCitiesValue(ViewHolder holder, int position) {
        if (Cities != null && Cities.size() > 0) {
            holder.mAreaName.setText(Cities.get(position).city);
        }
    }

    private static class ViewHolder {
        private TextView mAreaName;
    }
}
