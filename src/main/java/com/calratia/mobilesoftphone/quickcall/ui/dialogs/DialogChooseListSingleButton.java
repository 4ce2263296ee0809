/*
 * Dialog showing a caption, a list of choices and one button. Callers add ChoiceItems with
 * addChoice, and onCreate binds that list to a ListView through MySimpleArrayAdapter and sizes the
 * list container to the item count. Tapping a row records its position, reports the item through
 * onSelection and dismisses. Tapping the button clears the choice, calls onButtonPressed and
 * dismisses. Afterwards getChoice returns the tapped item, or null.
 */
package com.calratia.mobilesoftphone.quickcall.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.List;

public class DialogChooseListSingleButton extends Dialog {

	private String Title;
	private String ButtonCaption;
	
	private RelativeLayout RelativeLayoutDialogChooseButton;
	private RelativeLayout RelativeLayoutDialogChooseItems;
	
	private TextView textViewDialogChooseCaption;	
	private TextView textViewDialogChooseButton;
	
	/**
	 * Choices in display order. A row's position is its index in this list, which is what choice
	 * stores.
	 */
	private List<ChoiceItem> choiceItemList = new ArrayList<ChoiceItem>();		
	private ListView listViewDialogChooseItems;
    private IDialogChooseItem iDialogChooseItem;
	/**
	 * Kept so that addChoice can resolve string resource ids before the dialog is created.
	 */
	private Context context;
	
	/**
	 * -1 means nothing has been picked. Any other value is a position in choiceItemList.
	 */
	private int choice = -1;

    public DialogChooseListSingleButton(Context context, String Title, String ButtonCaption, IDialogChooseItem iDialogChooseItem) {
		super(context);
		this.context = context;
		this.iDialogChooseItem = iDialogChooseItem;
		this.Title = Title;
		this.ButtonCaption = ButtonCaption;
	}

    public DialogChooseListSingleButton(Context context, int TitleResID, int ButtonCaptionResID, IDialogChooseItem iDialogChooseItem) {
		// Resolves both resource ids to strings up front, then delegates to the String
		// constructor.
		this(context, context.getString(TitleResID), context.getString(ButtonCaptionResID),iDialogChooseItem);
    }
	
    public void addChoice(int id, int textResID) {
    	addChoice(id, context.getString(textResID), null);
    }

    /**
     * Items are only appended. Repeated ids or texts are kept as separate rows.
     */
    public void addChoice(int id, String text) {
    	choiceItemList.add(new ChoiceItem(id, text, null));    	
    }
    
    public void addChoice(int id, int textResID, Object data) {
    	addChoice(id, context.getString(textResID), data);
    }

    /**
     * data is a caller payload that comes back untouched through getData.
     */
    public void addChoice(int id, String text, Object data) {
    	choiceItemList.add(new ChoiceItem(id, text, data));    	
    }

    /**
     * Returns null when no row was tapped or when the button was pressed last.
     */
    public ChoiceItem getChoice() {
    	if (choice == -1) 
    		return null;
    	
    	return (choiceItemList.get(choice));
    			
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_choose_list_item);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        textViewDialogChooseCaption = (TextView) findViewById(R.id.textViewDialogChooseCaption);
        textViewDialogChooseCaption.setText(Title);
        
        textViewDialogChooseButton = (TextView) findViewById(R.id.textViewDialogChooseButton);
        textViewDialogChooseButton.setText(ButtonCaption);
        
        RelativeLayoutDialogChooseButton = (RelativeLayout) findViewById(R.id.RelativeLayoutDialogChooseButton);
        RelativeLayoutDialogChooseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting choice here makes a later getChoice return null.
				choice = -1;
				iDialogChooseItem.onButtonPressed();
				dismiss();
			}
		});
        
        listViewDialogChooseItems =  (ListView) findViewById(R.id.listViewDialogChooseItems);
                
        
        // The list height below is computed once from the current count, so choices should be
        // added before the dialog is shown.
        MySimpleArrayAdapter mySimpleArrayAdapter = new MySimpleArrayAdapter(getContext(), choiceItemList);
        listViewDialogChooseItems.setAdapter(mySimpleArrayAdapter);
        listViewDialogChooseItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// choice is set before onSelection, so getChoice inside the callback already
				// returns the tapped item.
				choice = position;
                iDialogChooseItem.onSelection(getChoice());
				dismiss();				
			}
		});
        
        RelativeLayoutDialogChooseItems = (RelativeLayout) findViewById(R.id.RelativeLayoutDialogChooseItems);
        // Each row gets 60dp plus 3dp, with each part converted to pixels and truncated
        // separately. If they convert to 120 and 6 px, three choices give 3 × 126 = 378 px, and
        // zero choices give a zero-height list.
        int rowheight = (int) MetricsUtils.convertDpToPixel(60, getContext()) + (int)MetricsUtils.convertDpToPixel(3, getContext()); 
        RelativeLayoutDialogChooseItems.getLayoutParams().height = choiceItemList.size() * rowheight;

	}
	
	/**
	 * Value holder for one row. toString returns the text, which is what the adapter displays.
	 */
	public class ChoiceItem {
		
		int id;
		String text;
		Object data;
		
		public ChoiceItem(int id, String text, Object data) {
			this.id = id;
			this.text = text;
			this.data = data;
		}

		public int getId() {
			return id;
		}

		public String getText() {
			return text;
		}

		public Object getData() {
			return data;
		}		
		
		@Override
		public String toString() {
			return text;
		}

	}

	/**
	 * Called just before the dialog dismisses itself: onButtonPressed for the button, onSelection
	 * for a row.
	 */
	public interface IDialogChooseItem {
		void onButtonPressed();
		void onSelection(ChoiceItem choiceItem);
	}
	
	public class MySimpleArrayAdapter extends ArrayAdapter<ChoiceItem> {
	  private final Context context;
	  private List<ChoiceItem> values;
	  private int rowHeight = -1;

	  public MySimpleArrayAdapter(Context context, List<ChoiceItem> values) {
	    super(context, R.layout.dialog_choose_list_row_item, values);
	    this.context = context;
	    this.values =values;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    // A fresh row is inflated on every call and convertView is ignored. The label comes from
	    // ChoiceItem.toString.
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.dialog_choose_list_row_item, parent, false);
	    TextView textView = (TextView) rowView.findViewById(R.id.textViewChoiceText);
	    textView.setText(values.get(position).toString());

	    return rowView;
	  }
	}
	
}
