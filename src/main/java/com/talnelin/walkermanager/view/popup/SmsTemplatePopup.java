/*
 * Lets the user pick a notification text for one recipient. A wheel lists the titles of the
 * NotifyTemplate entries of the given type, and picking one fills an edit box with that template
 * formatted with the recipient's address and first value, behind a fixed label. The text stays
 * editable; tapping the send area trims it, drops the label if it is still there and hands the
 * result to the TemplateListener, while a tap on the root layout closes the popup.
 */
package com.talnelin.walkermanager.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.frame.walker.util.CommonUtils;
import com.frame.walker.timeselectpop.WheelView;
import com.talnelin.walkermanager.R;
import com.talnelin.walkermanager.api.MessageTypes.NotifyTemplate;
import com.talnelin.walkermanager.data.PairBean;

import java.util.ArrayList;
import java.util.List;

public class SmsTemplatePopup extends PopupWindow{
	
private Activity activity;
private byte templateType;
private TemplateListener listener;
/**
 * getSecond() serves as the address and getFirst() as the second format argument.
 */
private PairBean recipient;
private RelativeLayout root,sendLayout;
private EditText contentEdit;
private WheelView wheelView;
	
	public SmsTemplatePopup(Activity activity,PairBean bean,byte type){
		this.activity=activity;
		this.templateType=type;
		this.recipient=bean;
		View view=((LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pop_smstemplet_choice, null);
		root=(RelativeLayout) view.findViewById(R.id.pop_smschoice_rl);
		contentEdit=(EditText) view.findViewById(R.id.smschoice_content_et);
		sendLayout=(RelativeLayout) view.findViewById(R.id.smschoice_send_rl);
		initViews(view);
		// A tap that reaches the root layout closes the popup without sending.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		sendLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Empty text shows a toast and keeps the popup open; otherwise the 5-character
				// label is cut off before the listener, which must already be set, receives the
				// text.
				if(!CommonUtils.isEmpty(contentEdit.getText().toString())){
					listener.onTemplateSelected(contentEdit.getText().toString().trim().startsWith("消息内容：")?contentEdit.getText().toString().trim().substring(5):contentEdit.getText().toString().trim());
					dismiss();
				}else{
					CommonUtils.showToast(SmsTemplatePopup.this.activity,"请填写消息内容",Toast.LENGTH_SHORT);
				}
			}
		});

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setContentView(view);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		this.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	private void initViews(View view){
		final String addressCopy;
		// A missing address becomes a fixed placeholder, and any address containing "null" is also
		// replaced by it when formatted below.
		if(CommonUtils.isEmpty(recipient.getSecond())){
			addressCopy="无地址";
		}else{
			addressCopy=recipient.getSecond();
		}
		wheelView=(WheelView) view.findViewById(R.id.smschoice_wv);
		wheelView.setItems(loadTemplateNames());
		contentEdit.setSelection(0);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener(){

			@Override
			public void onSelected(int selectedIndex, String item) {
				super.onSelected(selectedIndex, item);
				// Reads the wheel's current selection rather than the item argument, and
				// overwrites any manual edits in the box.
				contentEdit.setText("消息内容："+String.format(NotifyTemplate.findContent(wheelView.getSeletedItem(), templateType),addressCopy.contains("null")?"无地址":addressCopy,recipient.getFirst()));
			}
			
		});
		
		// When no title is selected, for instance when no template has this type, fall back to
		// TOTAKE1 with the address alone if the type is TOTAKE1's, otherwise to TOSIGN1 with the
		// address and first value.
		if(CommonUtils.isEmpty(wheelView.getSeletedItem())){
			if(templateType==NotifyTemplate.TOTAKE1.getType()){
				contentEdit.setText("消息内容："+String.format(NotifyTemplate.TOTAKE1.getContent(),addressCopy.contains("null")?"无地址":addressCopy));
			}else{
				contentEdit.setText("消息内容："+String.format(NotifyTemplate.TOSIGN1.getContent(),addressCopy.contains("null")?"无地址":addressCopy,recipient.getFirst()));
			}
		}else{
			contentEdit.setText("消息内容："+String.format(NotifyTemplate.findContent(wheelView.getSeletedItem(), templateType),addressCopy.contains("null")?"无地址":addressCopy,recipient.getFirst()));
		}
	}
	
	/**
	 * Keeps enum order, so the wheel's first title is that of the first matching entry.
	 */
	private List<String> loadTemplateNames(){
		 List<String> tmpLst=new ArrayList<String>();
		 NotifyTemplate[] templates=NotifyTemplate.values();
		 for(NotifyTemplate tmp:templates){
			 if(templateType==tmp.getType()){
				 tmpLst.add(tmp.getTitle());
			 }
		 }
		return tmpLst;
	}
	
	public void toggle(View parent) {
		// Shows at the bottom of the parent's window; a second call closes it.
		if (!isShowing())
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		else
			this.dismiss();
	}
	
	public void setListener(TemplateListener listener){
		this.listener=listener;
	}
	
	public interface TemplateListener{
		public void onTemplateSelected(Object selected);
	}
	
	
}
