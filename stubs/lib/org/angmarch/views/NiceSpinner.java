// Stand-in for NiceSpinner (org.angmarch.views): a text that opens a drop-down list of choices.
package org.angmarch.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the chosen item (item 0 at first); a tap drops the whole list down under it. Choosing an
 * item shows it and tells the listener its index in the data source.
 */
public class NiceSpinner extends TextView {

    private List<String> mDataSource;
    private ListPopupWindow mPopup;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    public NiceSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPopup = new ListPopupWindow(context);
        mPopup.setAnchorView(this);
        mPopup.setModal(true);
        mPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setText(mDataSource.get(position));
                mPopup.dismiss();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDataSource != null && !mDataSource.isEmpty()) {
                    mPopup.show();
                }
            }
        });
    }

    public void attachDataSource(List<String> dataSource) {
        mDataSource = dataSource;
        mPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, dataSource));
        setText(dataSource.isEmpty() ? null : dataSource.get(0));
    }

    public void addOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
