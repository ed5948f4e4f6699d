/*
 * Lays out a list of people as chips, wrapped into horizontal rows stacked vertically, and keeps
 * one EditText as the last child for typing a new entry. Typed text becomes an entry when Enter or
 * Space is pressed or when the box loses focus. The text is appended to the name, guid and dp
 * lists, then setUsers rebuilds the UserItem list from those lists and layoutUsers redraws every
 * row. Delete on an empty box removes the last chip, and delete on the view itself removes chips
 * tagged "1"; both keep the four lists index-aligned with the chips in row order. The Context must
 * be an Activity implementing UserRemovalListener, and layout params must be set before entries
 * are laid out, since row heights are written into them.
 */
package com.quaralia.mobileoa.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaralia.frame.R;
import com.quaralia.frame.core.ui.DensityUtil;

import java.util.ArrayList;

public class EpointEditTextView extends LinearLayout implements View.OnFocusChangeListener, View.OnKeyListener {

	/**
	 * Each constructor casts the context to UserRemovalListener, so a context that doesn't
	 * implement it throws ClassCastException; init then also casts it to Activity.
	 */
	public EpointEditTextView(Context context) {
		super(context);
		this.context = context;
		userListener = (UserRemovalListener) context;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	/**
	 * Parallel lists: entry i of nameList, guidList and dpList, and of users, describe the same
	 * chip. Each list stays null until setUsers or the first typed entry supplies it.
	 */
	private ArrayList<String> nameList;
	private ArrayList<String> guidList;
	private ArrayList<String> dpList;

	public EpointEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		userListener = (UserRemovalListener) context;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	/**
	 * One chip: name is shown on screen, and userId comes from guidList, or equals name for a
	 * typed entry.
	 */
	public class UserItem {
		public String name;
		public String userId;
		public Object index;
	}

	public EpointEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		userListener = (UserRemovalListener) context;
		setOrientation(LinearLayout.VERTICAL);
		init();
	}

	/**
	 * Called by handleDelete after it removes the marked chips, but not after the last-chip delete
	 * from the empty box.
	 */
	public interface UserRemovalListener {
		void removeUser(EpointEditTextView view);
	}

	/**
	 * Points back at this view so the anonymous chip click listener can reach it.
	 */
	EpointEditTextView self;

	/**
	 * Registers key handling on both the container and the EditText, and reads the density and
	 * screen width. It then adds the EditText as the only child, and later layouts keep it at the
	 * end.
	 */
	private void init() {

		this.setOnKeyListener(this);

		users = new ArrayList<UserItem>();

		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);

		density = dm.density;

		// Pixel width used by getmWidth as a fallback before the first layout.
		screenWidth = dm.widthPixels;

		imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		setFocusable(true);
		setFocusableInTouchMode(true);

		self = this;

		inputEdit = new EditText(context);
		inputEdit.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

		inputEdit.setOnKeyListener(this);
		inputEdit.setFocusable(true);
		inputEdit.requestFocus();
		inputEdit.setFocusableInTouchMode(true);
		inputEdit.setOnFocusChangeListener(this);
		addView(inputEdit);
	}

	private void handleDelete(View v) {
		if (v == inputEdit) {
			// The EditText is the last child, so the child before it is the last chip row. With no
			// rows getChildAt(-1) returns null and nothing is removed.
			LinearLayout line = (LinearLayout) getChildAt(getChildCount() - 2);
			if (line != null && line.getChildCount() > 0) {
				line.removeViewAt(line.getChildCount() - 1);
				if (line.getChildCount() == 0) {
					removeView(line);
				}
				// Each list drops its last entry, matching the chip just removed from the end of
				// the last row.
				if (users.size() > 0) {
					users.remove(users.size() - 1);
					guidList.remove(guidList.size() - 1);
					nameList.remove(nameList.size() - 1);
					dpList.remove(dpList.size() - 1);
				}
			}
		} else {

			if (getChildCount() > 1) {

				self = this;
				// Only rows are scanned: the bound stops before the trailing EditText.
				for (int i = 0; i < self.getChildCount() - 1; i++) {

					LinearLayout row = (LinearLayout) getChildAt(i);

					for (int j = 0; j < row.getChildCount(); j++) {

						LinearLayout view = (LinearLayout) row.getChildAt(j);

						if (view.getChildCount() > 0) {
							View childAt = view.getChildAt(0);

							if ("1".equals(childAt.getTag())) {
								row.removeView(view);
								// The chip's place in the lists: the chips of the rows above, then j.
								int index = j;
								for (int r = 0; r < i; r++) {
									index += ((LinearLayout) getChildAt(r)).getChildCount();
								}
								users.remove(index);
								guidList.remove(index);
								nameList.remove(index);
								dpList.remove(index);
								// Restarts the scan of this row, because removeView shifted the
								// remaining chips left; after j++ the scan resumes at 0.
								j = -1;
							}
						}
					}
					if (row.getChildCount() == 0) {
						removeView(row);
						// Removing an empty row shifts later rows up, so the row scan restarts
						// from the first row.
						i = -1;
					}
				}
				// The listener is told even when no chip was marked, as long as at least one row
				// existed.
				userListener.removeUser(self);
			}
		}
	}

	private int getmWidth() {
		// MATCH_PARENT uses the laid-out width, or the screen width before the first
		// layout has given a width. An explicit width is used as is.
		return this.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT ? (getWidth() == 0 ? screenWidth
				: getWidth())
				: getLayoutParams().width;
	}

	/**
	 * Rebuilds every row from scratch. It detaches the EditText and removes all rows, then places
	 * chips left to right, starting a new row once the running width passes getmWidth() minus
	 * 55dp. Each new row adds one row height to the layout height.
	 */
	private void layoutUsers(ArrayList<UserItem> users) {
		EditText currentEdit = null;
		if (this.getChildCount() >= 1) {
			if (EditText.class.getName().equals(
					this.getChildAt(getChildCount() - 1).getClass().getName())) {
				// take out the trailing EditText so it can be added again at the end
				currentEdit = (EditText) this.getChildAt(getChildCount() - 1);
				this.removeViewAt(getChildCount() - 1);
			}

			// clear the last row of user names

			if (this.getChildCount() >= 1) {
				((LinearLayout) this.getChildAt(getChildCount() - 1))
						.removeAllViews();
			}
		}

		this.removeAllViews();

		LinearLayout line = new LinearLayout(context);
		line.setGravity(Gravity.CENTER_VERTICAL);
		int padding5 = DensityUtil.dpToPx(context, 5.0F);
		int padding3 = DensityUtil.dpToPx(context, 3.0F);
		int usersLen = 0;

		addView(line);
		// The rows are counted afresh from one row height.
		this.getLayoutParams().height = height;
		int index = 0;
		for (int i = 0; i < users.size(); i++) {

			UserItem user = users.get(i);

			LinearLayout parent = new LinearLayout(context);

			TextView userTextView = new TextView(context);
			userTextView.setText(user.name);
			userTextView.setClickable(true);
			userTextView.setTag("0");
			userTextView
					.setBackgroundResource(R.drawable.moa_username_bg);
			// Toggles the chip's tag between "0" and "1" and sets the matching background. A "1"
			// marks the chip for removal by the next delete handled on this view, which is why
			// focus moves to this view.
			userTextView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("0".equals(v.getTag())) {
						v
								.setBackgroundResource(R.drawable.moa_username_selected_bg);
						v.setTag("1");
					} else {
						v
								.setBackgroundResource(R.drawable.moa_username_bg);
						v.setTag("0");
					}

					self.requestFocus();
					imm.showSoftInput(self, InputMethodManager.SHOW_FORCED);
					self.needsRefresh = true;
				}
			});
			userTextView.setTextSize(textSize);
			userTextView.setSingleLine(true);

			// 名字不可用
			userTextView.setEnabled(false);
			userTextView.setTextColor(Color.BLACK);
			parent.setPadding(padding5, padding3, padding5, padding3);

			TextPaint paint = userTextView.getPaint();
			parent.addView(userTextView);

			float len = paint.measureText(user.name);
			Log.i("len", len + "");
			index++;
			// Each chip adds its text width plus 10dp times its place in the row, so the spacing
			// term grows along the row. Example at density 3 and 1080px width: the limit is
			// 1080-165=915px, and 200px chips give 230, 490, 780, then 1100, so the fourth chip
			// starts a second row.
			usersLen = (int) (usersLen + len + DensityUtil.dpToPx(context, 10 * index));

			if (usersLen > getmWidth() - DensityUtil.dpToPx(context, 55.0F)) {
				this.getLayoutParams().height += height;
				line = new LinearLayout(context);
				line.setGravity(Gravity.CENTER_VERTICAL);
				// The new row starts from this chip's width plus 10 pixels, and index 1 makes the
				// next chip add 20dp.
				usersLen = (int) (0 + len + 10);
				index = 1;
				line.addView(parent);
				addView(line);
			} else {

				line.addView(parent);

			}

		}
		if (users.size() == 0) {
			this.getLayoutParams().height = height;
		}
		if (currentEdit == null) {
			currentEdit = inputEdit;
		}
		// The EditText is emptied and re-added last, so it stays after every row.
		currentEdit.setText("");
		addView(currentEdit);

	}

	/**
	 * cursorHeight is scaled by density, while cursorWidth is returned unscaled.
	 */
	public int getCursorHeight() {
		return (int) (cursorHeight * density);
	}

	public int getCursorWidth() {
		return cursorWidth;
	}

	public ArrayList<UserItem> getDatas() {
		return users;
	}

	public ArrayList<String> getDpList() {
		return dpList;
	}

	public ArrayList<String> getGuidList() {
		return guidList;
	}

	public ArrayList<String> getNameList() {
		return nameList;
	}

	/**
	 * Each name is followed by ';', so "a" and "b" give "a;b;", and no users give an empty string.
	 */
	public String getNames() {
		StringBuffer names = new StringBuffer();
		for (int i = 0; i < users.size(); i++) {
			names.append(users.get(i).name);
			names.append(";");
		}
		return names.toString();
	}

	/**
	 * Same format as getNames, built from userId.
	 */
	public String getUserIds() {
		StringBuffer ids = new StringBuffer();
		for (int i = 0; i < users.size(); i++) {
			ids.append(users.get(i).userId);
			ids.append(";");
		}
		return ids.toString();
	}

	public int getmHeight() {
		return height;
	}

	/**
	 * When the EditText loses focus with text in it, the text becomes a new entry, with itself as
	 * both name and guid and an empty dp value. setUsers then rebuilds users from the three lists,
	 * so the UserItem added here is replaced.
	 */
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == inputEdit) {
			if (!hasFocus) {
				String atom = ((EditText) v).getText().toString();
				if (!TextUtils.isEmpty(atom)) {
					UserItem utem = new UserItem();

					utem.index = users.size();
					utem.name = atom;
					utem.userId = atom;
					users.add(utem);
					if (nameList == null) {
						nameList = new ArrayList<String>();
					}
					nameList.add(atom);
					if (dpList == null) {
						dpList = new ArrayList<String>();
					}
					dpList.add("");
					if (guidList == null) {
						guidList = new ArrayList<String>();
					}
					guidList.add(atom);
					setUsers(nameList, guidList, dpList);
				}

			}
		}

	}

	/**
	 * A Back key-up goes to the default handling and is not consumed. A delete key-down while the
	 * EditText has text falls through unconsumed, so the EditText deletes a character. Every event
	 * that reaches the second branch returns true.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean handled = false;

		if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
			super.onKeyUp(keyCode, event);
		}
		else if (event.getAction() != KeyEvent.ACTION_DOWN || ((v == inputEdit || keyCode == KeyEvent.KEYCODE_DEL) && (keyCode != KeyEvent.KEYCODE_BACK &&
				(TextUtils.isEmpty(inputEdit.getText()) || keyCode != KeyEvent.KEYCODE_DEL)))) {

			
			// 首先处理标记过的清零
			if (v == this || (v == inputEdit && TextUtils.isEmpty(inputEdit.getText()))) {

				// set the flag for delete

				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Arming on key-down and acting on key-up means a delete only removes a chip
					// when the box was already empty as the key went down.
					if (TextUtils.isEmpty(inputEdit.getText())) {
						deleteArmed = true;
					} else {
						deleteArmed = false;
					}

				}

				if (event.getAction() == KeyEvent.ACTION_UP) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
						if (deleteArmed) {
							// perform the actual delete
							handleDelete(v);

							deleteArmed = false;

						}
					}

				}

			}

			// 按回车或空格时把输入内容添加为用户
			if (v == inputEdit && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SPACE)) {
				// The focus listener is detached while setUsers runs, because layoutUsers removes
				// and re-adds the EditText with its text still in it. A focus change then would
				// add the same text a second time.
				inputEdit.setOnFocusChangeListener(null);
				String atom = inputEdit.getText().toString();

				// Enter and Space are handled on both key-down and key-up. Once the down has added
				// the entry the box is empty, so the up adds nothing.
				if (!TextUtils.isEmpty(atom)) {
					UserItem utem = new UserItem();

					utem.index = users.size();
					utem.name = atom;
					utem.userId = atom;
					users.add(utem);
					if (nameList == null) {
						nameList = new ArrayList<String>();
					}
					nameList.add(atom);
					if (dpList == null) {
						dpList = new ArrayList<String>();
					}
					dpList.add("");
					if (guidList == null) {
						guidList = new ArrayList<String>();
					}
					guidList.add(atom);
					setUsers(nameList, guidList, dpList);
				}
				inputEdit.setOnFocusChangeListener(self);

			}

			handled = true;
		}
		return handled;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

	}

	public void setCursorHeight(int cursorHeight) {
		this.cursorHeight = cursorHeight;
	}

	public void setCursorWidth(int cursorWidth) {
		this.cursorWidth = cursorWidth;
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		// Only the first height given is kept as the height of one row. layoutUsers later changes
		// the params' height directly, not through this method, so this value stays one row.
		if (height == 0) {
			height = params.height;
		}
	}

	/**
	 * Applied to every chip's TextView, in scaled pixels.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	// 设置文字
	public void setUsers(ArrayList<String> nameList,
			ArrayList<String> guidList, ArrayList<String> dpList) {

		// The view keeps the caller's list objects and later appends to or removes from them in
		// place. guidList must be at least as long as nameList.
		users.clear();
		this.guidList = guidList;
		this.nameList = nameList;
		this.dpList = dpList;
		for (int i = 0; i < nameList.size(); i++) {
			UserItem user = new UserItem();
			user.name = nameList.get(i);
			user.userId = guidList.get(i);
			user.index = i;
			users.add(user);
		}
		layoutUsers(users);
	}

	/**
	 * Only the EditText is hidden; the chips stay.
	 */
	public void setVisible(boolean visible) {
		inputEdit.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setmHeight(int height) {
		this.height = height;
	}

	int textSize = 13;
	ArrayList<UserItem> users;
	Context context;
	InputMethodManager imm;
	EditText inputEdit;
	public UserRemovalListener userListener;
	private boolean deleteArmed;
	int cursorWidth = 2;
	float density;
	int cursorHeight = 30;
	public String text = "";
	public boolean needsRefresh = false;
	public boolean readOnly = false;

	private int screenWidth;
	private int height;

}
