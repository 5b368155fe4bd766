/*
 * Lets the user pick a number from an evenly stepped range by scrolling a gallery, or by
 * long-pressing it to type a value. The range start, end, step and initial value come from layout
 * attributes or defaults; onFinishInflate builds an adapter whose item at position p shows start +
 * p*step. Each gallery selection updates mSelectedValue and is passed to every registered
 * listener, and a typed value is clamped, snapped to a step and routed through that same gallery
 * selection.
 */
package com.mw.numberselectwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class NumberSelectWidget extends LinearLayout
{
	/**
	 * Shows at most two decimal places without trailing zeros, so 49.5 appears as "49.5" and 50.0
	 * as "50".
	 */
	private final DecimalFormat mDecimalNumberFormatter = new DecimalFormat("#.##");

	private static final String TAG = "NumberSelector";

	private String mName = null;
	private final String mDefaultName = "noname";
	private final float mDefaultRangeStart = 1f;
	private final float mDefaultRangeEnd = 100f;
	private final float mDefaultRangeInc = 0.5f;
	private final float mDefaultInitialValue = 49.5f;

	private float mRangeStart;
	private float mRangeEnd;
	private float mRangeInc;
	private float mInitialValue;
	/**
	 * Latest value from the gallery or the dialog; the dialog prefills its input with it.
	 */
	private float mSelectedValue;
	
	private Gallery mGallery;
	private ArrayList<OnSelectedValueListener> mOnSelectedValueListener = new ArrayList<OnSelectedValueListener>();

	private NumberAdapter mNumberAdapter;

	/**
	 * The item count is fixed at construction, and getItem/getItemId carry no data because each
	 * view's value is derived from its position.
	 */
	private class NumberAdapter extends BaseAdapter
	{
		final int mSize;

		public NumberAdapter(int size)
		{
			mSize = size;
		}

		public int getCount()
		{
			return mSize;
		}

		public Object getItem(int position)
		{
			return null;
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View retval = LayoutInflater.from(parent.getContext()).inflate(R.layout.numberentryitem, null);
			
			// A new item view is inflated on each call; with the defaults, position 3 shows 1 +
			// 3*0.5 = 2.5.
			float val = mRangeStart + position*mRangeInc;

			TextView value = (TextView) retval.findViewById(R.id.mValue);
			value.setText(""+mDecimalNumberFormatter.format(val));

			return retval;
		}
	}

	public NumberSelectWidget(Context context)
	{
		super(context);
		initDefaults();
	}

	/**
	 * Called when inflated from a layout; the loop visits only the styled attributes the layout
	 * actually sets.
	 */
	public NumberSelectWidget(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberSelectWidget);
		int indexCount = typedArray.getIndexCount();

		// Defaults first, so that attributes the layout leaves out keep them.
		initDefaults();

		for(int i=0; i<indexCount; i++)
		{
			int attr = typedArray.getIndex(i);
			
			switch(attr)
			{
				case 0: // name
					mName = typedArray.getString(attr);
					break;
				case 1: // rangeStart
					mRangeStart = typedArray.getFloat(attr, mDefaultRangeStart);
					break;
				case 2: // rangeEnd
					mRangeEnd   = typedArray.getFloat(attr, mDefaultRangeEnd);
					break;
				case 3: // rangeInc
					mRangeInc   = typedArray.getFloat(attr, mDefaultRangeInc);
					break;
				case 4: // initialValue
					mInitialValue   = typedArray.getFloat(attr, mDefaultInitialValue);
					break;
			}
		}
		typedArray.recycle();

		/*
		 * initialize selected field.
		 */
		mSelectedValue = mInitialValue;

		/**
		 * Diagnostic out
		 */
		log(mName, "mName = "+mName);
		log(mName, "mInitialValue = "+mInitialValue);
		log(mName, "mRangeStart = "+mRangeStart);
		log(mName, "mRangeEnd   = "+mRangeEnd);
		log(mName, "mRangeInc   = "+mRangeInc);
	}

	private void initDefaults()
	{
		mName = mDefaultName;
		mInitialValue = mDefaultInitialValue;
		mRangeStart = mDefaultRangeStart;
		mRangeEnd = mDefaultRangeEnd;
		mRangeInc = mDefaultRangeInc;
	}
	
	private float positionToValue(int position)
	{
		return mRangeStart + position*mRangeInc;
	}

	/**
	 * Maps a value to the nearest step position, e.g. 49.5 with the defaults gives (49.5 - 1) /
	 * 0.5 = 97; a value outside the range is logged and yields position 0.
	 */
	private int  valueToPosition(float value)
	{
		int position = 0;
		
		if (value >= mRangeStart &&	
			  value <= mRangeEnd)
		{
			float calcPosition = (value - mRangeStart) / mRangeInc;
			position = Math.round(calcPosition);
			
			/**
			 * Limit the position to the adapter's item count.
			 */
			if (position > mNumberAdapter.getCount())
			{
				position = mNumberAdapter.getCount();
			}			
		}
		else
		{
			log(mName, "Invalid value "+ value);
		}

		return position;
	}

	
	/**
	 * Set applies the typed value and Cancel leaves everything unchanged.
	 */
	private void showPickerDialog(final Context context)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		String enterNumberText = context.getString(R.string.enter_number);
		String betweenText = context.getString(R.string.between);
		String andText     = context.getString(R.string.and);

		alert.setTitle(enterNumberText);

		String msg = enterNumberText + " (" + betweenText + " " + mRangeStart + " " + andText + "  " + mRangeEnd +")";		
		alert.setMessage(msg);

		// Set an EditText view to get user input
		final EditText input = new EditText(context);
		input.setText("");
		input.append(""+mSelectedValue);
		input.setInputType( InputType.TYPE_CLASS_NUMBER|
								InputType.TYPE_NUMBER_FLAG_DECIMAL);
		input.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

		alert.setView(input);

		String setLabel = context.getString(R.string.set);
		alert.setPositiveButton(setLabel,
										new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				float selval;

				try
				{
					selval = Float.parseFloat(input.getText().toString());
				}
				catch(NumberFormatException e)
				{
					// Unparsable text, including an empty field, only logs and leaves the
					// selection unchanged.
					log(mName, input.getText().toString() + " is not a float.");
					return;
				}
				
				// Out-of-range input is clamped rather than rejected, e.g. 150 becomes 100 with
				// the defaults.
				if (selval < mRangeStart)
					selval = mRangeStart;
				if (selval > mRangeEnd)
					selval = mRangeEnd;

				mSelectedValue = selval;
				// For example 3.3 gives (3.3 - 1) / 0.5 = 4.6, rounded to position 5, which maps
				// back to 3.5.
				int position = valueToPosition(mSelectedValue);
				// Rounded to the nearest step here, as the gallery reports no selection when
				// that step is already selected.
				mSelectedValue = positionToValue(position);

				log(mName, "selected = " + mSelectedValue + ", position = "+position);

				// Listeners hear of the change through onItemSelected, not from this dialog
				// directly.
				mGallery.setSelection(position);
			}
		});

		String cancelLabel = context.getString(R.string.cancel);
		alert.setNegativeButton(cancelLabel,
										new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// Canceled.
			}
		});

		alert.show();
	}


	/**
	 * Runs after the XML is inflated, so the range attributes read in the constructor are already
	 * set; the context must be an Activity for the cast below.
	 */
	protected void onFinishInflate()
	{
		super.onFinishInflate();

		final Context context = this.getContext();
		Activity activity = (Activity) context;
		activity.getLayoutInflater().inflate(R.layout.numberselector, this);

		float rawSize = ((mRangeEnd - mRangeStart)/mRangeInc) + 1;

		// Adding 0.5 before truncating rounds the count, so float error like 198.99998 still gives
		// 199 items for the default range (100 - 1) / 0.5 + 1.
		int size = (int)(rawSize + 0.5);
		mNumberAdapter = new NumberAdapter(size);

		// The numberselector layout must put a LinearLayout first whose second child is the
		// Gallery.
		LinearLayout linearLayout = (LinearLayout) this.getChildAt(0);
		mGallery = (Gallery) linearLayout.getChildAt(1);

		mGallery.setAdapter(mNumberAdapter);

		int position = valueToPosition(mInitialValue);
		mGallery.setSelection(position);

		// A long press on any item opens the typing dialog; returning true consumes the press.
		mGallery.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
			{
				showPickerDialog(context);
				return true;
			}
		});

		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> parent,
											   View view, int position, long id)
			{
				mSelectedValue = positionToValue(position);

				broadcastChangedValue(mSelectedValue);
			}

			public void onNothingSelected(AdapterView<?> parent)
			{
			}
		});
	}
	
	/**
	 * Listeners are called in registration order, and a listener registered twice is called twice;
	 * changing the list during notification makes the ArrayList iterator throw.
	 */
	public void registerSelectedValueListener(OnSelectedValueListener onSelVal)
	{
		mOnSelectedValueListener.add(onSelVal);
	}
	
	/**
	 * Removes the first matching registration; an unknown listener is ignored.
	 */
	public void unRegisterSelectedValueListener(OnSelectedValueListener onSelVal)
	{
		mOnSelectedValueListener.remove(onSelVal);
	}
	
	private void broadcastChangedValue(float value)
	{
		for(OnSelectedValueListener listener : mOnSelectedValueListener)
			listener.onSelectedValueChanged(value);
	}
				
	/**
	 * Prefixes the widget name when one is set, so several widgets in one log can be told apart.
	 */
	private static final void log(String name, String msg)
	{
		if (name != null)
		{
			Log.d(TAG,name+":"+msg);
		}
		else
		{
			Log.d(TAG,msg);
		}
	}
}
