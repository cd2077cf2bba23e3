/*
 * Feeds a list view of saved accounts from a map of user name to password. The names are copied
 * once, in the map's iteration order, into a list that sets the row count, and each row shows a
 * name and a delete icon. Tapping a name passes the name and its password from the map to the
 * listener. Tapping the icon reports the name to the listener, drops it from the list and redraws.
 */
package com.zaltedor.opensdk.account.bean;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltedor.opensdk.account.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

public class TrAccountListAdapter extends BaseAdapter {
    private List<String> users;
    private Activity mContext;
    private Hashtable<String, String> mUsersMap;
    ITrAccountSelectListener iListener;
    ViewHolder viewHolder;

    public TrAccountListAdapter(Activity context, Hashtable<String, String> users) {
        mContext = context;
        // The map is kept by reference, so a password looked up on click reflects later changes to
        // the map, while the name list does not.
        mUsersMap = users;
        Set<String> keySets = mUsersMap.keySet();
        // Copying the key set matters: removing a key from a Hashtable key-set view would also
        // delete the map entry, but removing a name from this list leaves mUsersMap intact.
        this.users = new ArrayList<String>(keySets);
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "adapter_ayx_account_list"), null);
            viewHolder.textView = (TextView) convertView
                    .findViewById(ResourceUtils.getId(mContext, "tv_account_list_username"));
            viewHolder.imageView = (ImageView) convertView
                    .findViewById(ResourceUtils.getId(mContext, "iv_account_list_delete"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // A recycled row may come back with its name disabled by an earlier delete, so every bind
        // re-enables both views first.
        viewHolder.textView.setEnabled(true);
        viewHolder.textView.setClickable(true);
        viewHolder.imageView.setEnabled(true);
        viewHolder.imageView.setClickable(true);

        viewHolder.textView.setText(users.get(position));
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iListener != null) {
                    // The name is read from the current list at click time, using the position
                    // captured when this row was last bound.
                    String userName = users.get(position);
                    String pwd = mUsersMap.get(userName);
                    iListener.onSelected(v, userName, pwd);
                }
            }
        });
        // delete the account at this position
        final ViewHolder rowHolder = viewHolder;
        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This row's own holder (the shared field points at the row bound last).
                rowHolder.textView.setEnabled(false);
                rowHolder.textView.setClickable(false);

                String userName = users.get(position);
                if (iListener != null) {
                    iListener.onDeleted(userName);
                }
                // Only the display list shrinks. notifyDataSetChanged then rebinds the rows so
                // their listeners capture the shifted positions: after index 1 of three is
                // deleted, the former index 2 becomes 1.
                users.remove(userName);
                notifyDataSetChanged();
            }

        });

        return convertView;
    }

    class ViewHolder {
        TextView textView;
        ImageView imageView;
    }

    public ITrAccountSelectListener getiListener() {
        return iListener;
    }

    public void setiListener(ITrAccountSelectListener iListener) {
        this.iListener = iListener;
    }

    public interface ITrAccountSelectListener {
        public void onDeleted(String userName);

        public void onSelected(View v, String userName, String pwd);
    }

}
