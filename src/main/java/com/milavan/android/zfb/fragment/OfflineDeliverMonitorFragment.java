/*
 * Lists the offline task rows stored in the local database and lets the user filter and copy them.
 * Each change to the scan field reaches TextBoxTextWatcher.afterTextChanged, which queries every
 * TaskModel row when the text is blank, or the rows whose keyword1 contains the text otherwise.
 * bindingData then maps each row to a HashMap and rebuilds the SpecialAdapter. It shows the row
 * count on the left and the count of rows with executeCount 10 or more on the right. Tapping a row
 * stores its position in currentPostion, which the copy-row menu action reads, while copy-all
 * joins every row's map text onto the clipboard. With the no-Enter setting on, each text change
 * also submits the input through the scan view's submit listener.
 */
package com.milavan.android.zfb.fragment;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.milavan.android.zfb.R;
import com.milavan.android.zfb.manager.PermissionManager;
import com.milavan.android.zfb.task.model.TaskModel;
import com.milavan.android.zfb.utils.SettingUtil;
import com.milavan.android.zfb.widget.ScanInputView;
import com.milavan.middleware.utils.Dlog;
import com.milavan.middleware.utils.StringUtils;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OfflineDeliverMonitorFragment extends ScanFragment{


    SpecialAdapter adapter;

    ListView listView;

    LiteOrm liteOrm = null;

    ClipboardManager cm;

    /**
     * Index of the last tapped row, read by the copy-row menu action; bindingData resets it to 0
     * with each new adapter.
     */
    int currentPostion = 0;
    private ScanInputView mScanInputView;
    private boolean isScanNoEnter = false;
    private EditText mScanEditText;
    private ImageButton mClearButton;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(liteOrm==null)
        {
            DataBaseConfig config = new DataBaseConfig(getActivity(), "dms_zfb_app.db");
            config.debugged = true;
            config.dbVersion = 1;
            config.onUpdateListener = null;
            liteOrm = LiteOrm.newSingleInstance(config);
        }

        // Read only here, so a change to the no-Enter setting applies the next time the fragment
        // is created.
        isScanNoEnter = SettingUtil.isOpenNoEnter(getContext());
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater menuInflater = getActivity().getMenuInflater();
        menuInflater.inflate(R.menu.menu_offline_copy, menu);

    }

    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case  R.id.action_copy_row:
                // An empty list has no row to copy; otherwise a currentPostion of 0 copies the
                // first row if nothing was tapped.
                if (adapter.getCount()!= 0){

                    // HashMap.toString gives text such as {keyword1=..., executeCount=0, ...},
                    // with all five keys including id and data, in no guaranteed order.
                    String result = ((HashMap)adapter.getItem(currentPostion)).toString();
                    cm= (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cm.setText(result);//把HashMap转换为String，然后存入剪贴板

                }
                break;

            case R.id.action_copy_all:
                StringBuilder sb = new StringBuilder();
                // Row texts are appended with no separator between them.
                for (int i = 0; i < adapter.getCount(); i++) {

                    String resultRow = adapter.getItem(i).toString();
                    sb.append(resultRow);
                }
                cm= (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(sb.toString());//把HashMap转换为String，然后存入剪贴板
                break;

            default:
                break ;
        }
        // The superclass result is returned even when a copy action ran.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private final class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            ListView listView = (ListView) parent;
            HashMap<String, Object> map = (HashMap<String, Object>) listView.getItemAtPosition(position);
            // Marks the row checked and stores its position for copy-row.
            listView.setItemChecked(position, true);
            currentPostion = position;
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_offline_deliver_data;
    }

    @Override
    protected void findView(View root, Bundle savedInstanceState) {
        super.findView(root, savedInstanceState);

        listView = (ListView) root.findViewById(R.id.listView);
        listView .setOnItemClickListener(new ItemClickListener());
        mScanInputView = (ScanInputView) root.findViewById(R.id.siv_input);
        mScanEditText = (EditText) root.findViewById(R.id.et_scan_input);
        // This watcher does all list loading and filtering; see afterTextChanged.
        mScanEditText.addTextChangedListener(new TextBoxTextWatcher());
        mScanEditText.setHint("支持模糊查询");

        mClearButton = (ImageButton) root.findViewById(R.id.ib_clear);
        mScanInputView.clearInputArea();
        // Long-pressing a row opens the copy menu inflated in onCreateContextMenu.
        registerForContextMenu(listView);

        showHeaderInfo(true, true);
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);

    }

    @Override
    protected void clearData() {
    }

    @Override
    protected void clearInputStatus() {

    }

    @Override
    public PermissionManager.Permission getPermission() {
        return PermissionManager.Permission.PAGE_DELIVER_OFF_LINE_DATA;
    }





    private class TextBoxTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (isScanNoEnter) {
                String inputText = getScanNum();
                if (inputText != null && inputText.length() > 0) {
                    // Selecting all means the next scanned characters replace the current text
                    // instead of adding to it.
                    mScanEditText.selectAll();
                    // The submit listener may be unset, in which case nothing is submitted.
                    if (mScanInputView.getOnSubmitContentListener() != null) {
                        mScanInputView.getOnSubmitContentListener().onSubmit(inputText);
                    }
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            Dlog.e("offlineMonitor","afterTextChanged == "+s.toString());
            int length = s.length();
            if (length > 0) {
                char lastChar = s.charAt(length - 1);
                // Strips a trailing newline, such as the Enter a scanner may send: "123\n" becomes
                // "123" with length 3. Editing s here re-enters this method with the shortened
                // text before the code below runs.
                if ('\n' == lastChar) {
                    s.delete(length - 1, length);
                    length = length - 1;
                }
            }

            // Blank text lists every stored row, failed ones included.
            if(StringUtils.isBlank(s.toString())){
                setLeftTitle("共扫描");
                setRightTitle("异常未上传");
                List<TaskModel> currenDate = liteOrm.query(TaskModel.class);
                bindingData(currenDate);
            }else{

                setLeftTitle("查询到");
                setRightTitle("异常未上传");
                // Substring match on keyword1, so "456" matches "SF1234567". The text is a bound
                // argument, but any % or _ typed in it still act as LIKE wildcards.
                List<TaskModel> currenDate = liteOrm.query(new QueryBuilder(TaskModel.class).where("keyword1 like ?", "%"+s.toString()+"%"));
                bindingData(currenDate);
            }

            // Uses the length after the newline was stripped, so a lone newline hides the button.
            mClearButton.setVisibility(length > 0 ? View.VISIBLE : View.GONE);

        }

        private void bindingData(List<TaskModel> currenData) {
            List<HashMap<String, Object>> mapList = new ArrayList<>();

            int fail = 0;

            for (TaskModel task : currenData) {

                // Rows with 10 or more executions are counted as failed; the scan page uses the
                // same limit to decide which rows are still pending.
                if(task.getExecuteCount()>=10)
                    fail++;

                HashMap<String, Object> map = new HashMap<String, Object>();

                map.put("id", task.getId());
                map.put("keyword1", task.getKeyword1());//快递单号
                map.put("keyword2",task.getKeyword2());//userLoginId
                map.put("executeCount",task.getExecuteCount());
                map.put("data",task.getData());
                mapList.add(map);
            }

            // A new adapter is built on every change, so currentPostion is reset to match it.
            currentPostion = 0;
            // Only keyword1, keyword2 and executeCount are shown in each item; id and data reach
            // the user only through copied text.
            adapter = new SpecialAdapter(getActivity(), mapList, //数据源
                    R.layout.layout_offline_item, //ListItem的XML实现
                    new String[]{"keyword1","keyword2","executeCount"},
                    new int[]{R.id.barcode,R.id.opUser,R.id.executeCount});

            //绑定XML中的ListView，作为Item的容器
            listView.setAdapter(adapter);
            // The left header shows every listed row, the right one only the failed rows among
            // them.
            setLeftContent(String.valueOf(currenData.size()));
            setRightContent(String.valueOf(fail));

        }

    }




    public class SpecialAdapter extends SimpleAdapter {
        /**
         * Translucent red and blue (alpha 0x30) tints for alternating rows.
         */
        private int[] colors = { 0x30FF0000, 0x300000ff};

        public SpecialAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String from[], int to[]) {
            super(context, data, resource, from, to);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Position 0 gets red, 1 blue and 2 red again, so neighbouring rows always differ.
            int colorPos = position % colors.length;
            view.setBackgroundColor(colors[colorPos]);
            return view;

        }
    }
}
