/*
 * Shows abnormal types as sticky, group-headed sections and turns a tap into a presenter call. The
 * adapter flattens the groups passed to showList into one item list, records where each group
 * starts, and maps any row back to its group by parent code for headers and section indexing.
 * Header and row views are inflated once per recycled view and found again through the view tag.
 */
package com.milavan.ntms.app.zpb.bizmodule.abnormal.reasonselect;

import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.milavan.middleware.common.base.holder.SearchViewHolder;
import com.milavan.ntms.app.zpb.R;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeData;
import com.milavan.ntms.app.zpb.model.abnormal.AbnormalTypeGropuData;
import com.milavan.ntms.lib.widget.expandablestickylist.ExpandableStickyListHeadersListView;
import com.milavan.ntms.lib.widget.expandablestickylist.StickyListHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public class AbnormalTypeView implements AbnormalTypeContract.IView {

    private AbnormalTypeContract.IPresenter mPresenter;

    private View mRootView;
    private ExpandableStickyListHeadersListView mListView;
    private TypeListAdapter mAdapter;

    private SearchViewHolder mRearchViewHolder;

    public AbnormalTypeView( LayoutInflater inflater, @Nullable ViewGroup container ) {
        // With attachToRoot true, inflate returns container itself, so mRootView is the container
        // and the list is looked up inside it.
        mRootView = inflater.inflate( R.layout.fragment_abnormal_type_list, container, true );
        initView();
    }

    private void initView() {
        mListView = (ExpandableStickyListHeadersListView)mRootView.findViewById( R.id.list );

        mAdapter = new TypeListAdapter();
        mListView.setAdapter( mAdapter );
        mListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // position indexes the adapter's flattened item list, so each row's item is an
                // AbnormalTypeData.
                AbnormalTypeData type = (AbnormalTypeData)mAdapter.getItem( position );
                mPresenter.callScan( type );
            }
        } );
    }

    @Override
    public void setPresenter( Object presenter ) {
        mPresenter = (AbnormalTypeContract.IPresenter)presenter;
    }

    @Override
    public void setTitle( String title ) {
        // The title is dropped if no search holder is set yet; the fragment sets the holder before
        // the presenter's start runs.
        if( mRearchViewHolder != null)
            mRearchViewHolder.mTitleView.setText( title );
    }

    @Override
    public void setSearchViewHolder( SearchViewHolder searchViewHolder ) {
        mRearchViewHolder = searchViewHolder;
        mRearchViewHolder.mRightView.setVisibility( View.GONE );
    }

    @Override
    public void onDestroy() {
        mPresenter = null;
    }

    @Override
    public void showList( List data ) {
        // The raw list is treated as groups of AbnormalTypeGropuData; elements of any other type
        // would fail when setData reads them.
        mAdapter.setData( data );
    }



    /**
     * Keeps two views of the same data, groups for headers and sections and items for rows, and
     * setData rebuilds both together.
     */
    private static class TypeListAdapter extends BaseAdapter implements SectionIndexer, StickyListHeadersAdapter {
        private List<AbnormalTypeGropuData> groups = new ArrayList<>();
        private List<AbnormalTypeData> items = new ArrayList<>();

        public void setData( List<AbnormalTypeGropuData> list ) {
            groups.clear();
            groups.addAll( list );
            items.clear();
            for( AbnormalTypeGropuData g : list ) {
                // listPos is the index of the group's first row. Example: groups A with 2 subtypes
                // and B with 3 give A.listPos 0, B.listPos 2 and five items.
                g.listPos = items.size();
                items.addAll( g.getSubTypeList() );
            }
            notifyDataSetChanged();
        }

        @Override
        public View getHeaderView( int position, View convertView, ViewGroup parent ) {
            // A new holder stores itself as the view's tag, which the next line reads back for
            // both new and recycled views.
            if( convertView == null )
                convertView = HeaderHolder.create( parent ).rootView;
            HeaderHolder head = (HeaderHolder)convertView.getTag();
            head.setData( groups.get( (int)getHeaderId( position ) ) );

            return convertView;
        }

        @Override
        public long getHeaderId( int position ) {
            // Linear search by parent code; the group index is the header id, and a row with no
            // matching group falls under group 0.
            AbnormalTypeData item = items.get( position );
            for( int i=0; i<groups.size(); i++) {
                AbnormalTypeGropuData g = groups.get( i );
                if( g.getCode().equals( item.getParentCode() ) )
                    return i;
            }

            return 0;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem( int position ) {
            return items.get( position );
        }

        @Override
        public long getItemId( int position ) {
            // Row ids are positions, so they change whenever setData replaces the data.
            return position;
        }

        @Override
        public View getView( int position, View convertView, ViewGroup parent ) {
            if( convertView == null )
                convertView = ItemHolder.create( parent ).rootView;
            ItemHolder itemView = (ItemHolder)convertView.getTag();
            itemView.setData( items.get( position ) );

            return convertView;
        }



        @Override
        public Object[] getSections() {
            // Sections are the group objects themselves, in the same order as the header ids.
            return groups.toArray();
        }

        @Override
        public int getPositionForSection( int sectionIndex ) {
            // Relies on setData having set listPos for the group at this index.
            return groups.get( sectionIndex ).listPos;
        }

        @Override
        public int getSectionForPosition( int position ) {
            // Same lookup as getHeaderId, so a row's section and header always agree.
            return (int)getHeaderId( position );
        }
    }

    /**
     * Holds the inflated group title view and its text field; init must run before setData.
     */
    private static  class HeaderHolder{
        public View rootView;
        public TextView tvTitle;

        public static HeaderHolder create( ViewGroup parent ) {
            HeaderHolder rtn = new HeaderHolder();
            rtn.init( parent );
            return rtn;
        }

        /**
         * Reads the holder back from a view's tag and fills it, for views first built by create.
         */
        public static HeaderHolder setData( View convertedView, AbnormalTypeGropuData data ) {
            HeaderHolder rtn = (HeaderHolder)convertedView.getTag();
            rtn.setData( data );
            return rtn;
        }

        public void init( ViewGroup parent ) {
            rootView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.abnormal_group_title, parent, false );
            tvTitle = (TextView)rootView.findViewById( R.id.tv_name );
            rootView.setTag( this );
        }

        public HeaderHolder setData( AbnormalTypeGropuData data ) {
            tvTitle.setText( data.getName() );
            return this;
        }
    }

    /**
     * Row counterpart of HeaderHolder, with the same tag-based reuse, showing one type's name.
     */
    private static class ItemHolder {
        public View rootView;
        public TextView tvTitle;

        public static ItemHolder create( ViewGroup parent ) {
            ItemHolder rtn = new ItemHolder();
            rtn.init( parent );
            return rtn;
        }

        public static ItemHolder setData( View convertedView, AbnormalTypeData data ) {
            ItemHolder rtn = (ItemHolder)convertedView.getTag();
            rtn.setData( data );
            return rtn;
        }

        public void init( ViewGroup parent ) {
            rootView = LayoutInflater.from( parent.getContext() ).inflate( R.layout.abnormal_type_item, parent, false );
            tvTitle = (TextView)rootView.findViewById( R.id.tv_name );
            rootView.setTag( this );
        }

        public ItemHolder setData( AbnormalTypeData data ) {
            tvTitle.setText( data.getName() );
            return this;
        }
    }
}
