/*
 * Backs a list of saved address entries, then one fixed header row, then frequent contacts, all
 * drawn from the two lists passed to the constructor. Positions 0 to addressList.size()-1 show
 * address entries. Position addressList.size() is the header. Every later position maps back into
 * contactList by subtracting the address count plus one. getCount, getItem and getView all use
 * this same position split, so they stay consistent only while both lists keep the sizes they had
 * when the list last asked for its count. Contact avatars come from a URL through ImageLoader,
 * with a bundled default image when the URL is empty.
 */
package com.app.jingyingba.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.jingyingba.R;
import com.app.jingyingba.entity.EntityCantact;
import com.app.jingyingba.entity.Entity_Address;
import com.app.jingyingba.view.CircleImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ListViewAdapter_Fragment_Contact extends BaseAdapter {

    /**
     * Set to true the first time the header row is built and never set back to false in this
     * class, so from then on every non-header row gets a newly inflated view instead of a recycled
     * one.
     */
    boolean isContact = false;
    private Context context;
    private List<Entity_Address> addressList;
    private List<EntityCantact> contactList;


    public ListViewAdapter_Fragment_Contact(Context context,
                                            List<Entity_Address> addressList, List<EntityCantact> contactList) {
        super();
        this.context = context;
        this.addressList = addressList;
        this.contactList = contactList;
    }

    @Override
    public int getCount() {
        // The extra 1 is the header row; for example, 2 addresses and 3 contacts give 6 rows, with
        // the header at position 2.
        return addressList.size() + contactList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // With 2 addresses: positions 0 and 1 return addresses, position 2 returns the header
        // label string, and position 4 returns contactList.get(4 - 2 - 1), which is contact index
        // 1.
        return position < addressList.size() ?
                addressList.get(position) : position > addressList.size() ?
                contactList.get(position - addressList.size() - 1) : "常用联系人";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // The header is inflated fresh on every call, ignoring convertView, and it gets no
        // ViewHolder tag.
        if(position == addressList.size()){//添加常用联系人
            isContact = true;
            return LayoutInflater.from(context).inflate(R.layout.entity_contact,null);
        }
        // once the header row has been shown, recycled views may be the header, so always inflate
        if (isContact) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.address_list_item_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.address_list_item_name);
            viewHolder.type = (TextView) convertView.findViewById(R.id.address_list_item_type);
            convertView.setTag(viewHolder);
        }

        // Before the header has been shown, a recycled view is reused through its ViewHolder tag;
        // after that, the block above has already replaced convertView, so this only reads back
        // the new tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, null);
            viewHolder = new ViewHolder();

            viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.address_list_item_img);
            viewHolder.name = (TextView) convertView.findViewById(R.id.address_list_item_name);
            viewHolder.type = (TextView) convertView.findViewById(R.id.address_list_item_type);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
            // Position == addressList.size() never reaches here because the header returned early,
            // so exactly one of these branches runs.
            if (position < addressList.size()) {
                viewHolder.name.setText(addressList.get(position).getContact_name());
                viewHolder.type.setText(addressList.get(position).getContact_type_title());
                viewHolder.type.setTextColor(0xff999999);

                // Address rows centre the icon vertically with a 40-pixel left margin, replacing
                // whatever layout params the reused view carried.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.leftMargin = 40;
                viewHolder.circleImageView.setLayoutParams(layoutParams);
                viewHolder.circleImageView.setBackgroundResource(R.mipmap.phoneimg);
                // The phone icon is drawn as the background, and the bitmap is cleared so an
                // avatar left by a recycled contact row does not cover it.
                viewHolder.circleImageView.setImageBitmap(null);

            } else if (position > addressList.size()) {
                // The index skips all address rows plus the header; for example, with 2 addresses,
                // position 3 reads contact 0.
                viewHolder.name.setText(contactList.get(position - addressList.size() - 1).getUser_name());
                viewHolder.type.setText(contactList.get(position - addressList.size() - 1).getUser_phone());
                viewHolder.type.setTextColor(0xff333333);
                // The one-argument setTextSize takes scaled pixels (sp).
                viewHolder.type.setTextSize(18);
                setImageHeader(viewHolder.circleImageView, contactList.get(position - addressList.size() - 1).getUser_headImage());
            }

        return convertView;
    }

    /**
     * An empty URL shows the bundled default head image at once; any other value, null included,
     * goes to ImageLoader, which shows the same default image while loading and on failure and
     * caches the result in memory and on disk.
     */
    void setImageHeader(CircleImageView user_touxiang, String url){
        if ("".equals(url)) {
            Bitmap resultBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_head);
            user_touxiang.setImageBitmap(resultBit);
        } else {
            ImageLoader.getInstance().displayImage(url, user_touxiang, new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_head)
                    .showImageOnFail(R.drawable.default_head)
                    .cacheInMemory(true)
                    .cacheOnDisc(true)
                    .considerExifParams(true)
                    .build());

            // The view's tag is overwritten with the URL here, which replaces any object the
            // caller stored as the tag.
            user_touxiang.setTag(url);
        }
    }

    class ViewHolder {
        CircleImageView circleImageView;
        TextView name;
        TextView type;
    }
}
