/*
 * Header above a scan screen with three sections that show and hide independently: a vehicle row
 * with a change-car control, up to three name/value info pairs, and a batch summary with count,
 * number, weight and volume. Each section has its own show or hide method. Taps on the vehicle row
 * go to an optional ChangeVehicleButtonClickListener. The click handler reads that field only when
 * tapped, so the listener can be set at any time after construction.
 */
package com.milavan.android.zfb.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milavan.android.zfb.R;

import java.util.List;

public class TransScanHeaderView extends LinearLayout {

    private TextView mHeaderInfoTextViewVlue1;
    private TextView mHeaderInfoTextViewVlue2;
    private TextView mHeaderInfoTextViewVlue3;
    private TextView mHeaderInfoTextViewName1;
    private TextView mHeaderInfoTextViewName2;
    private TextView mHeaderInfoTextViewName3;
    private View mHeaderInfoView;
    private View mChangeVehicleView;
    private TextView mChangeCarView;
    private TextView vehicalCodeTextView;

    private TextView mHeaderBatchPackageCountTextView;
    private TextView mHeaderBatchWeightAndVolume;
    private TextView mHeaderBatchNumberTextView;
    private View mHeaderBatchInfoView;
    /**
     * Stays null until set; taps on the vehicle row are ignored until then.
     */
    private ChangeVehicleButtonClickListener changeVehicleButtonClickListener;

    public void setChangeVehicleButtonClickListener(ChangeVehicleButtonClickListener changeVehicleButtonClickListener) {
        this.changeVehicleButtonClickListener = changeVehicleButtonClickListener;
    }

    public TransScanHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public TransScanHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TransScanHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_trans_scan_header, this);

        mChangeVehicleView = findViewById(R.id.trans_scan_header_vehicle_view);
        mChangeCarView = ((TextView) findViewById(R.id.trans_scan_header_vehicle_change_car));
        vehicalCodeTextView = (TextView) findViewById(R.id.trans_scan_header_vehicle_view_code);
        // The whole vehicle row is the tap target, not only the change-car text.
        mChangeVehicleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read at tap time, so a listener registered after initView still gets the call.
                if (changeVehicleButtonClickListener != null)
                    changeVehicleButtonClickListener.onChangeVehicleClick();
            }
        });

        mHeaderInfoView = findViewById(R.id.trans_scan_header_info_view);
        mHeaderInfoTextViewName1 = ((TextView) findViewById(R.id.trans_scan_header_info_name1));
        mHeaderInfoTextViewName2 = ((TextView) findViewById(R.id.trans_scan_header_info_name2));
        mHeaderInfoTextViewName3 = ((TextView) findViewById(R.id.trans_scan_header_info_name3));

        mHeaderInfoTextViewVlue1 = ((TextView) findViewById(R.id.trans_scan_header_info_value1));
        mHeaderInfoTextViewVlue2 = ((TextView) findViewById(R.id.trans_scan_header_info_value2));
        mHeaderInfoTextViewVlue3 = ((TextView) findViewById(R.id.trans_scan_header_info_value3));

        mHeaderBatchInfoView = findViewById(R.id.trans_scan_header_batch_view);
        mHeaderBatchNumberTextView = ((TextView) findViewById(R.id.trans_scan_header_batch_number));
        mHeaderBatchPackageCountTextView = ((TextView) findViewById(R.id.trans_scan_header_batch_package_count));
        mHeaderBatchWeightAndVolume = ((TextView) findViewById(R.id.trans_scan_header_batch_weight_and_volume));

    }

    /**
     * The flag means hide: true sets GONE and false sets VISIBLE.
     */
    public void hideVehicalView(boolean hide) {
        if (hide)
            mChangeVehicleView.setVisibility(GONE);
        else
            mChangeVehicleView.setVisibility(VISIBLE);
    }

    public void setVehicalCodeText(String codeText) {
        // A null code keeps the text shown before; an empty string clears it.
        if (codeText != null)
            vehicalCodeTextView.setText(codeText);
    }

    /**
     * Fills slots 1 to 3 in list order, and the break drops entries beyond the third. Slots
     * without an entry keep their earlier text: a two-item list leaves slot 3 as it was. An empty
     * list only makes the section visible.
     */
    public void showHeadInfoView(List<ScanHeaderViewContent> infos) {
        mHeaderInfoView.setVisibility(VISIBLE);
        for (int i = 0; i < infos.size(); i++) {
            ScanHeaderViewContent info = infos.get(i);
            if (i == 0) {
                mHeaderInfoTextViewName1.setText(info.getName());
                mHeaderInfoTextViewVlue1.setText(info.getValue());
            } else if (i == 1) {
                mHeaderInfoTextViewName2.setText(info.getName());
                mHeaderInfoTextViewVlue2.setText(info.getValue());
            } else if (i == 2) {
                mHeaderInfoTextViewName3.setText(info.getName());
                mHeaderInfoTextViewVlue3.setText(info.getValue());
            } else {
                break;
            }
        }
    }

    public void showBatchHeaderInfoView(ScanBatchContentInfo info) {
        mHeaderBatchInfoView.setVisibility(VISIBLE);
        // Appending "" turns the count into its string form, so setText receives text.
        mHeaderBatchPackageCountTextView.setText(info.getCount() + "");
        mHeaderBatchNumberTextView.setText("集包号：" + info.getBatchNo());
        // Weight and volume are printed as string concatenation gives them, with fixed labels and
        // no units or rounding.
        mHeaderBatchWeightAndVolume.setText("重量：" + info.getWeight() + "   体积：" + info.getVolume());
    }

    public void hideBatchHeaderInfoView() {
        mHeaderBatchInfoView.setVisibility(GONE);
    }

    public void hideHeadInfoView() {
        mHeaderInfoView.setVisibility(GONE);
    }

    public void hideChangeCar() {
        // findViewById returns null when the layout lacks the id; the check makes the call a no-op
        // in that case.
        if (mChangeCarView != null)
            mChangeCarView.setVisibility(GONE);
    }

    /**
     * Callback for taps anywhere on the vehicle row.
     */
    public interface ChangeVehicleButtonClickListener {
        void onChangeVehicleClick();
    }

}
