/*
 * Backs an Android list with a flat list of wrapped rows. Every raw item is kept in
 * unfilteredItems, while the ArrayAdapter contents hold DataItemWrapper rows, each with a
 * sequential ID, plus optional section header rows. Filtering runs through ListFilter, which reads
 * the constraint fields that Filter() sets. It rebuilds the wrapped rows from the matching raw
 * items, then calls reSort so the chosen comparator and the section headers are applied again. Row
 * views are inflated per layout and tagged with a ViewHolder that caches child lookups, and the
 * registered PopulateControl mappings fill those children. Header positions are also exposed to a
 * fast-scroll section indexer.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ListViewAdapter<LISTDATAITEM> extends ArrayAdapter<ListViewAdapter.DataItemWrapper>  implements Filterable, FastSearchListViewSectionIndexer {

	/**
	 * Default mode for a row that is not one of several views of the same item, used by both
	 * MultipleViewAdapter and DataItemWrapper.
	 */
	public static int NO_MULTIPLE_VIEW_MODE = -1;

    public static interface IPopulateControl<ITEM> {
        void populate(View view, ITEM item);
    }

	public static interface IPopulateControlMultipleViews<ITEM> {
		void populate(View view,  DataItemWrapper<ITEM> diw, int multipleViewMode,Object multipleViewData , ITEM item );
	}

    public static interface IRowView<ITEM> {
        void RowCreated(View rowView, int position,DataItemWrapper diw, ITEM item, ViewHolder vh);
    }

    public interface ISectionHeaderBuilder<ITEM> {
        String getSectionHeaderString(ITEM i);
    }

    public static interface IFilterConstraint<ITEM> {
        boolean include(ITEM i, String stringConstraint, Object additionalConstraint);
    }

    /**
     * Lets a filter turn one matching item into several rows: multipleViews fills the list, and
     * publishResults wraps each entry with its own mode and data.
     */
    public static interface IFilterConstraintMultipleViews<ITEM> extends IFilterConstraint<ITEM> {
        void multipleViews(ITEM i, List<MultipleViewAdapter<ITEM>> multipleViews);
    }

    public static class MultipleViewAdapter<ITEM>
    {
        public MultipleViewAdapter(ITEM i,int mvMode , Object mvData) {
            this.i = i;
            this.mvMode  = mvMode;
            this.mvData = mvData;
        }

        public int mvMode = NO_MULTIPLE_VIEW_MODE;
        public Object mvData;
        public ITEM i;

    }

    /**
     * Set as the tag of every inflated row; getView compares layoutID to tell whether a recycled
     * row came from the header layout or the item layout.
     */
    public static class ViewHolder {
        public ViewHolder(View rowView, int layoutID) {
            this.rowView = rowView;
            this.layoutID = layoutID;
        }

        public int getLayoutID() {
            return layoutID;
        }

        private int layoutID;
        private View rowView;
        private SparseArray<View> viewSparseArray = new SparseArray<View>();

        public View getRowView() {
            return rowView;
        }

        /**
         * Caches child lookups by ID so repeat binds skip the view-tree search. A null result is
         * stored too, but since get then returns null, the search is simply run again next time.
         */
        public View findViewById(int id)
        {
            View returnView = viewSparseArray.get(id);
            if(returnView == null)
            {
                returnView = rowView.findViewById(id);
                viewSparseArray.put(id,returnView);
            }
            return returnView;
        }
    }


    /**
     * One displayed row: either a data item with its sequential ID and optional multiple-view
     * mode, or a section header with ID -1 and a null item.
     */
    public static class DataItemWrapper<ITEM>
    {
        private int m_ID;

        public ITEM item;
        private boolean isSectionHeader = false;
        private String SectionHeaderText = "";
        public int MultipleViewMode = NO_MULTIPLE_VIEW_MODE;
        public Object MultipleViewData = null;

        public DataItemWrapper(int ID, ITEM item)
        {
            m_ID = ID;
            this.item = item;
        }

        public DataItemWrapper(int ID, ITEM item,int MultipleViewMode,Object MultipleViewData)
        {
            m_ID = ID;
            this.item = item;
            this.MultipleViewMode= MultipleViewMode;
            this.MultipleViewData = MultipleViewData;
        }

        public DataItemWrapper(boolean isSectionHeader, String SectionHeaderText)
        {              
            m_ID = -1;
            this.item = null;
            this.isSectionHeader = isSectionHeader;
            this.SectionHeaderText = SectionHeaderText;
        }

        public int getID()
        {
            return m_ID;
        }
 
             
        public boolean isSectionHeader()
        {
            return isSectionHeader;
        }       
             
        public String getSectionHeaderText()
        {
            return SectionHeaderText;
        }

        public void setSectionHeaderText(String sectionHeaderText) {this.SectionHeaderText =sectionHeaderText;}
    }

    protected ListFilter filter;
    /**
     * Next wrapper ID. It is reset to 0 whenever the displayed rows are rebuilt, so an item's ID
     * is its place in the latest rebuild and can change after a filter runs.
     */
    protected int IDSequence = 0;
    /**
     * -1 means no header layout; hasSectionHeaders needs both this and a builder.
     */
    protected int SectionHeaderViewResource = -1;
    protected int SectionHeaderTextView = -1;
    protected int itemViewResource;
    protected ISectionHeaderBuilder sectionHeaderBuilder = null;

    /**
     * Every item given through setItems or appendItem. Filtering always starts from this list,
     * never from the displayed rows.
     */
    protected List<LISTDATAITEM> unfilteredItems = new ArrayList<LISTDATAITEM>();

    /**
     * Comparator key last passed to sort, or -1 if sort was never called; reSort applies it again
     * after each filter.
     */
    protected int activeSortIdx = -1;

    protected ListContentsChangedListener listContentsChangedListener = null;

    protected SparseArray<IFilterConstraint<LISTDATAITEM>> filterMap = new SparseArray<IFilterConstraint<LISTDATAITEM>>();
    /**
     * Key into filterMap. While it is -1, ListFilter keeps whatever constraint object it picked on
     * an earlier run.
     */
    protected Integer currentFilter = -1;
    protected String StringConstraint = "";
    protected Object additionalConstraint = null;
    protected IRowView<LISTDATAITEM> IRowViewEvents = null;

    protected List<PopulateControl> controlsToPopulate = new ArrayList<PopulateControl>();
    protected SparseArray<Comparator<DataItemWrapper>> sortSparseArray = new SparseArray<Comparator<DataItemWrapper>>();


    public ListViewAdapter(Context context,   int itemViewResource,  List<LISTDATAITEM> items) {
        super(context,0,new ArrayList<DataItemWrapper>());

        this.itemViewResource = itemViewResource;
        setItems(items);
    }


    public ListViewAdapter(Context context,   int itemViewResource) {
        super(context,0,new ArrayList<DataItemWrapper>());

        this.itemViewResource = itemViewResource;

    }


    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new ListFilter();
        }
        return filter;
    }

    public void addFilter(Integer idx, IFilterConstraint<LISTDATAITEM> filter) {filterMap.put(idx,filter);}
    public void addFilterMultipleViews(Integer idx, IFilterConstraintMultipleViews<LISTDATAITEM> filter) {filterMap.put(idx,filter);}


    public void Filter(Integer idx, String constraint)
    {
        Filter(idx,constraint,null);
    }

    /**
     * Stores the constraint in fields and starts the asynchronous Filter. The empty CharSequence
     * passed is ignored, because ListFilter reads currentFilter, StringConstraint and
     * additionalConstraint instead.
     */
    public void Filter(Integer idx, String constraint,Object additionalConstraint)
    {
        currentFilter = idx;
        StringConstraint = constraint;
        this.additionalConstraint = additionalConstraint;
        getFilter().filter("");
    }

    /**
     * Only resets the stored constraint; the displayed rows stay as they are until a filter runs
     * again.
     */
    public void clearFilter()
    {
        currentFilter = -1;
        StringConstraint = "";
        additionalConstraint = null;
    }


    public void reSort()
    {
        if(activeSortIdx != -1)
            sort(activeSortIdx);
    }

    /**
     * Header rows appear only after the next sort or reSort, since only rebuildSectionHeaders
     * inserts them.
     */
    public void setSectionHeader(int sectionHeaderViewResource, int SectionHeaderTextView, ISectionHeaderBuilder sectionHeaderBuilder)
    {
        this.sectionHeaderBuilder = sectionHeaderBuilder;
        this.SectionHeaderTextView=SectionHeaderTextView;
        this.SectionHeaderViewResource= sectionHeaderViewResource;
    }

    protected boolean hasSectionHeaders()
    {
        return SectionHeaderViewResource != -1 && sectionHeaderBuilder != null;        
    }

    /**
     * Replaces both lists and restarts IDs at 0. It applies no sort and inserts no headers; order
     * and headers appear only after sort.
     */
    public void setItems(List<LISTDATAITEM> items)
    {
        unfilteredItems.clear();
        clear();
        IDSequence = 0;

        for (LISTDATAITEM ldi: items)
        {
            appendItem(ldi);
        }
    }

    public List<LISTDATAITEM> getItems()
    {
        return unfilteredItems;
    }

    /**
     * Adds the row at the end of the displayed list even while a filter is active, outside any
     * sort order or section.
     */
    public void appendItem(LISTDATAITEM item)
    {
        unfilteredItems.add(item);
        addWrappeditem(item);
    }

    protected void addWrappeditem(LISTDATAITEM item)
    {
        addWrappeditem(item,NO_MULTIPLE_VIEW_MODE,null);
    }

    protected void addWrappeditem(LISTDATAITEM item,int MultipleViewMode,Object MultipleViewData)
    {
        add(new DataItemWrapper<LISTDATAITEM>(IDSequence++, item,MultipleViewMode,MultipleViewData));
    }

    /**
     * Reports on the raw items, so a filter that matches nothing still leaves this false.
     */
    public boolean isEmpty()
    {
        return unfilteredItems.isEmpty();
    }

    public void setOnRowViewCreatedListener(IRowView<LISTDATAITEM> i ) {IRowViewEvents = i;}

    public View getView(int position, View convertView, ViewGroup parent) {
        DataItemWrapper diw = getItem(position);
        int layout = 0;

        if(diw.isSectionHeader())
            layout = SectionHeaderViewResource;
        else
            layout = itemViewResource;

        // a recycled row is only reused if it was inflated from the same layout
        ViewHolder vh;
        if (convertView == null) {
            vh = buildLayout(parent, layout);
            convertView = vh.getRowView();
        } else {
            // Every row built by buildLayout carries its ViewHolder as its tag, so this cast holds
            // for rows this adapter created.
            vh = ((ViewHolder) convertView.getTag());
            if(vh.layoutID != layout)  {
                vh = buildLayout(parent, layout);
                convertView = vh.getRowView();
            }
        }

        // Exceptions from populators or the row listener are swallowed, so a failed bind leaves
        // the row partly filled instead of stopping the list.
        try {
            if (diw.isSectionHeader()) {
                TextView tv = (TextView) convertView.findViewById(SectionHeaderTextView);
                if (tv != null)
                    tv.setText(diw.getSectionHeaderText());
            } else {
                populateView(getItem(position),convertView);

                // Runs after populateView, so the listener sees the filled row and can change it
                // further.
                if(IRowViewEvents != null)
                    IRowViewEvents.RowCreated(convertView, position, diw, (LISTDATAITEM) diw.item, vh);
            }
        }
        catch (Exception e)
        {
            Log.d("","");

        }

        return convertView;
    }

    /**
     * Inflates without attaching to parent, because the list attaches rows itself. It stores the
     * holder in the tag so later recycling can check the layout.
     */
    private ViewHolder buildLayout(ViewGroup parent, int layout) {
        View view;
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(layout, parent, false);

        ViewHolder vh = new ViewHolder(view, layout);

        vh.layoutID = layout;
        view.setTag(vh);

        return vh;
    }


    /**
     * Goes through the mappings in registration order. A control ID missing from this layout is
     * skipped, and each mapping calls whichever populator its constructor set.
     */
    public void populateView(DataItemWrapper<LISTDATAITEM> diw, View rowView)
	{
		for(PopulateControl pc : controlsToPopulate)
		{
			View v = ((ViewHolder)rowView.getTag()).findViewById(pc.ControlID);
			if(v != null)
			{
				if(pc.populateControl != null)
					pc.populateControl.populate(v, diw.item);
				else if(pc.populateControllMultipleViews != null)
					pc.populateControllMultipleViews.populate(v,diw,diw.MultipleViewMode,diw.MultipleViewData, diw.item);
			}
		}
	}

    public void addControlPopulateMapping(int controlID, IPopulateControl<LISTDATAITEM> ipopulateControl) {controlsToPopulate.add(new PopulateControl(controlID,ipopulateControl)); }
    public void addControlPopulateMappingMultipleViews(int controlID, IPopulateControlMultipleViews<LISTDATAITEM> ipopulateControlMultipleViews) {controlsToPopulate.add(new PopulateControl(controlID,ipopulateControlMultipleViews)); }


    /**
     * Each instance has exactly one of the two populators set, chosen by the constructor that
     * built it.
     */
    public class PopulateControl {
        public PopulateControl(int controlID,IPopulateControl<LISTDATAITEM> populateControl) {
            this.ControlID = controlID;
            this.populateControl = populateControl;
        }

		public PopulateControl(int controlID,IPopulateControlMultipleViews<LISTDATAITEM> populateControllMultipleViews) {
			this.ControlID = controlID;
			this.populateControllMultipleViews = populateControllMultipleViews;
		}


        public int ControlID;
        public IPopulateControl<LISTDATAITEM>  populateControl = null;
		public IPopulateControlMultipleViews<LISTDATAITEM>  populateControllMultipleViews = null;
    }

    public void addSort(int idx, Comparator<DataItemWrapper> sort) {sortSparseArray.put(idx, sort); }

    public void sort (int idx)
    {
        activeSortIdx = idx;
        // Header rows of an earlier sort are taken out before sorting; rebuildSectionHeaders
        // inserts them again.
        for (int position = getCount() - 1; position >= 0; position--) {
            // Walking from the end keeps the indices of rows not yet visited valid while header
            // rows are removed.
            if (((DataItemWrapper) getItem(position)).isSectionHeader())
                remove(getItem(position));
        }

        Comparator<DataItemWrapper> cmp = sortSparseArray.get(idx);
        // With no comparator under idx the row order stays as it is, but headers are still
        // rebuilt.
        if(cmp != null) sort(cmp);
        rebuildSectionHeaders();
    }

    private List<Section> sectionList = new ArrayList<Section>();

    /**
     * Header text paired with the adapter position of its header row; that position counts the
     * header rows inserted before it.
     */
    private class Section {

        private int position;
        private String SectionHeaderText = "";

        private Section(int position, String SectionHeaderText) {
            this.position = position;
            this.SectionHeaderText = SectionHeaderText;
        }

        public int getPosition() {
            return position;
        }

        public String getSectionHeaderText() {
            return SectionHeaderText;
        }

        @Override
        public String toString() {
            return this.SectionHeaderText;
        }
    }

    public List<Section> getSectionList()
    {
        return sectionList;
    }

    /**
     * Builds one character per non-empty header text. For example, headers "Apple" and "Berry"
     * give "AB".
     */
    public String getSectionListString() {
        StringBuilder stringBuilder = new StringBuilder();
        for (Section section : sectionList) {
            if (!section.SectionHeaderText.isEmpty())
                stringBuilder.append(section.SectionHeaderText.charAt(0));
        }
        return stringBuilder.toString();
    }

    public void setListContentsChangedListener(ListContentsChangedListener listContentsChangedListener) {this.listContentsChangedListener = listContentsChangedListener; }

    @Override
    public Object[] getSections() {
        return sectionList.toArray();
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Throws if sectionIndex is outside sectionList.
        return sectionList.get(sectionIndex).position;
    }

    @Override
    public int getSectionForPosition(int position) {

        for (Section section : sectionList )
        {
            if(section.position == position)
                return sectionList.indexOf(section);
        }

        return 0;
    }

    // inserts a header row wherever the section text changes
    protected void rebuildSectionHeaders()
    {
        if(!hasSectionHeaders())
            return;

        sectionList.clear();
        // Starting from the empty string means items whose header text is empty get no header row
        // before them.
        String holdsectionHeader = "";
        // getCount is read on every pass because insert grows the list. After a header is inserted
        // at position, the item moves to position+1 and, having the same text, adds nothing.
        // Example: texts A,A,B give rows [hA,A,A,hB,B] and sections (0,A),(3,B).
        for (int position = 0; position < getCount(); position++) {
            // The loop expects no header rows to remain; sort removes them before calling here.
            DataItemWrapper<LISTDATAITEM> diw = (DataItemWrapper<LISTDATAITEM>) getItem(position);
            String sectionHeader = sectionHeaderBuilder.getSectionHeaderString(diw.item);

            if (!holdsectionHeader.equals(sectionHeader)) {
                holdsectionHeader = sectionHeader;
                DataItemWrapper<LISTDATAITEM> ldi = new DataItemWrapper<LISTDATAITEM>(true,sectionHeader);
                insert(ldi,position);
                sectionList.add(new Section(position, sectionHeader));
            }
        }
        // Called only when headers are enabled, after the rows and sectionList agree again.
        if(listContentsChangedListener != null)
            listContentsChangedListener.onListContentsChanged();
    }

    public LISTDATAITEM getData(int position)
    {
        return ((DataItemWrapper<LISTDATAITEM>)(getItem(position))).item;
    }

    @Override
    public long getItemId(int position) {
        long returnID = 0;
        try {
            DataItemWrapper<LISTDATAITEM> diw = (DataItemWrapper<LISTDATAITEM>) getItem(position);
            returnID = diw.getID();
        }
        catch(IndexOutOfBoundsException e){}
        return returnID;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private class ListFilter extends Filter {

        private IFilterConstraint iFilterConstraint = null;

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();

            if(currentFilter != -1)
                iFilterConstraint = filterMap.get(currentFilter);

            if (iFilterConstraint != null && (StringConstraint.length() > 0 || additionalConstraint != null)) {

                ArrayList<LISTDATAITEM> filteredItems = new ArrayList<LISTDATAITEM>();

                for (LISTDATAITEM i : unfilteredItems) {
                    if(iFilterConstraint.include(i,StringConstraint,additionalConstraint))
                        filteredItems.add(i);
                }
                result.count = filteredItems.size();
                result.values = filteredItems;
            } else {
                synchronized (this) {
                    // The raw list itself is handed on, not a copy.
                    result.values = unfilteredItems;
                    result.count = unfilteredItems.size();
                }
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results) {

            // Runs on the UI thread and rebuilds all wrapped rows from scratch, so IDs restart at
            // 0 and clear drops the old header rows.
            if (results.values != null) {
                ListViewAdapter.this.notifyDataSetChanged();
                clear();
                IDSequence = 0;


                // A multiple-view filter may turn one match into zero or more rows, each wrapped
                // with its own mode and data.
                if (iFilterConstraint !=null && iFilterConstraint instanceof IFilterConstraintMultipleViews)  {
					for (LISTDATAITEM i : ((ArrayList<LISTDATAITEM>) results.values)) {
						List<MultipleViewAdapter<LISTDATAITEM>> multipleViewAdapterList = new ArrayList<>();
						((IFilterConstraintMultipleViews<LISTDATAITEM>) iFilterConstraint).multipleViews(i, multipleViewAdapterList);
						for (MultipleViewAdapter<LISTDATAITEM>  mva: multipleViewAdapterList) {
							addWrappeditem(mva.i, mva.mvMode,mva.mvData);
						}
					}
				}
				else {
					for (LISTDATAITEM i : ((ArrayList<LISTDATAITEM>) results.values)) {
						addWrappeditem(i);
					}
                }

                // Applies the last sort again and rebuilds section headers over the new rows; if
                // sort was never called, no headers appear.
                reSort();

                notifyDataSetInvalidated();
            }
        }
    }

}
