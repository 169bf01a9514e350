/*
 * Renders hotspot news rows. Each row has a date, a title, a cover image fetched through
 * ApiClient, and a list of sub-hotspots built at bind time. Taps on the cover or on a sub-item go
 * to the OnHotClick registered with setOnHotClick; with none registered, taps do nothing. The list
 * is held by reference and read on every call.
 */
package com.evvanor.plugin.app.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvanor.framework.plugin.PluginApi;
import com.evvanor.plugin.app.R;
import com.evvanor.plugin.app.sdk.entry.Hotspot;
import app.sdk.api.ApiClient;

import java.util.List;

/**
 * 热点资讯的适配器
 */
public class HotAdapter extends BaseAdapter {

    Context mContext;

    List<Hotspot> data;

    LayoutInflater inflater;

    /**
     * The click handlers read this field when the tap happens, not when the row is bound, so a
     * listener set after the rows are drawn still receives taps.
     */
    OnHotClick click;


    public HotAdapter(Context context, List<Hotspot> data) {
        this.mContext= context;
        inflater  = LayoutInflater.from(PluginApi.getInstance().getContext());
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Hotspot hotspot = data.get(position);
        ViewHolder holder = null;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dalvotor_hotspot_item,null);
            holder.tv_date = convertView.findViewById(R.id.dalvotor_tv_date);
            holder.tv_title = convertView.findViewById(R.id.dalvotor_tv_title);
            holder.iv_cover = convertView.findViewById(R.id.dalvotor_iv_cover);
            holder.ll_container = convertView.findViewById(R.id.dalvotor_ll_container);
            holder.rl_cover = convertView.findViewById(R.id.dalvotor_rl_cover);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_date.setText(hotspot.getDate());
        holder.tv_title.setText(hotspot.getTitle());

        // A cover-load exception is caught and dropped so the rest of the row is still bound.
        try{
            ApiClient.getInstance(mContext).getNetBitmap(hotspot.getCover(), holder.iv_cover);
        }catch (Exception e){

        }

        holder.rl_cover.setOnClickListener(new HotClick(hotspot));

        // A recycled convertView still holds the previous row's sub-items. Without this clear,
        // they would pile up beneath the new ones.
        holder.ll_container.removeAllViews();
        if(hotspot.getSubHotspots() !=null){
            // Each sub-hotspot adds two children: a separator and the inflated sub-item. For
            // example, three sub-hotspots add six views to ll_container.
            for(int i=0;i<hotspot.getSubHotspots().size();i++){
                final Hotspot subHotspot = hotspot.getSubHotspots().get(i);
                View vline = new View(mContext);
                // The separator is one pixel high, spans the full width, and uses the
                // dalvotor_line colour.
                vline.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                vline.setBackgroundColor(mContext.getResources().getColor(R.color.dalvotor_line));
                holder.ll_container.addView(vline);
                View subItemView = inflater.inflate(R.layout.dalvotor_hotspot_item_subitem,null);
                TextView tv_sub_title = subItemView.findViewById(R.id.dalvotor_tv_sub_title);
                ImageView iv_sub_icon = subItemView.findViewById(R.id.dalvotor_iv_sub_icon);
                LinearLayout ll_sub = subItemView.findViewById(R.id.dalvotor_ll_sub);
                tv_sub_title.setText(subHotspot.getTitle());
                // HotSubClick passes the sub-hotspot, not its parent, to clickSubHot.
                ll_sub.setOnClickListener(new HotSubClick(subHotspot));
                try{
                    ApiClient.getInstance(mContext).getNetBitmap(subHotspot.getCover(), iv_sub_icon);
                }catch (Exception e){
                    e.printStackTrace();
                }

                holder.ll_container.addView(subItemView);
            }
        }

        return convertView;
    }

    public void setOnHotClick(OnHotClick click){
        this.click = click;
    }

    class HotClick implements View.OnClickListener{
        Hotspot hotspot;
        public HotClick(Hotspot spot){
            this.hotspot=spot;
        }

        @Override
        public void onClick(View v) {
            if(click!=null){
                click.clickHot(hotspot);
            }
        }
    }

    class HotSubClick implements View.OnClickListener{
        Hotspot hotspot;
        public HotSubClick(Hotspot spot){
            this.hotspot=spot;
        }

        @Override
        public void onClick(View v) {
            if(click!=null){
                click.clickSubHot(hotspot);
            }
        }
    }

    class ViewHolder{
        TextView tv_date;

        TextView tv_title;

        LinearLayout ll_container;

        RelativeLayout rl_cover;

        ImageView iv_cover;

        LinearLayout ll_sub;
    }

    /**
     * clickHot receives the row's main hotspot when its cover is tapped; clickSubHot receives the
     * tapped sub-hotspot.
     */
    public interface OnHotClick{
        void clickHot(Hotspot hotspot);
        void clickSubHot(Hotspot hotspot);
    }
}
