/*
 * Shows saved password-manager entries in a RecyclerView as a header row, one row per entry and a
 * footer row, and opens a detail screen when an entry is tapped. The caller's list is used
 * directly. getItemCount returns its size, getItemViewType treats index 0 as the header and the
 * last index as the footer, and item rows read the entry at the same index, so the list carries
 * placeholder entries at both ends. A tap switches on the entry's type string. For Login, Web
 * Login, Credit Card and SSA it reads the row from the database, decrypts the secret column and
 * sends the fields as extras; the other types send only the id.
 */
package com.elnora.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.PwdDatabaseHelper;
import com.elnora.model.SecurityAccountDTO;
import com.elnora.passwordmanager.BankDetailsTypeView;
import com.elnora.passwordmanager.CreditCardTypeView;
import com.elnora.passwordmanager.DatabaseTypeView;
import com.elnora.passwordmanager.EmailTypeView;
import com.elnora.passwordmanager.IdentityTypeView;
import com.elnora.passwordmanager.LicenceTypeView;
import com.elnora.passwordmanager.LoginType;
import com.elnora.passwordmanager.MemberTypeView;
import com.elnora.passwordmanager.PassportTypeView;
import com.elnora.passwordmanager.PasswordTypeView;
import com.elnora.passwordmanager.PwdTypeView;
import com.elnora.passwordmanager.RouterTypeView;
import com.elnora.passwordmanager.SSATypeView;
import com.elnora.passwordmanager.SafenoteTypeView;
import com.elnora.passwordmanager.ServerTypeView;
import com.elnora.passwordmanager.SoftwareLicenceTypeView;
import com.elnora.utils.LogInHelper;

import java.util.ArrayList;
import java.util.List;

public class PasswordManagerHomeAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public static final int PASSWORD_LOGGED_REQUEST_CODE = 1;
	public static final int PASSWORD_ENTRY_UPDATE_CODE = 2;
	private final Context mContext;
	/**
	 * Created in the constructor and used only by item clicks, to read the full row for the Login,
	 * Web Login, Credit Card and SSA types.
	 */
	private final PwdDatabaseHelper databaseHelper;

	
	/**
	 * View types returned by getItemViewType and matched in onCreateViewHolder to choose the
	 * layout and holder class.
	 */
	private static final int TYPE_HEADER = 0;
	private static final int TYPE_FOOTER = 1;
	private static final int TYPE_ITEM = 2;

	/**
	 * The constructor replaces this empty list with the caller's list object itself, not a copy.
	 */
	private List<SecurityAccountDTO> instList = new ArrayList<SecurityAccountDTO>();

	/**
	 * Keeps the context for fonts, intents and starting activities, and opens the database helper
	 * on it.
	 */
	public PasswordManagerHomeAdapter(Context context,
			List<SecurityAccountDTO> itemItemModel) {
		super();
		mContext = context;
		this.instList = itemItemModel;
		databaseHelper = new PwdDatabaseHelper(mContext);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
		View v;
		
		RecyclerView.ViewHolder vh = null;
		System.out.println("LOG: I= " + i);
		if (i == TYPE_HEADER) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.security_list_header, parent, false);
			vh = new ViewHolderHeader(v);
		} else if (i == TYPE_ITEM) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.list_security_item, parent, false);
			vh = new ViewHolder(v);
		} else if (i == TYPE_FOOTER) {
			v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.security_list_footer, parent, false);
			vh = new ViewHolderFooter(v);
		} 
		return vh;
	}

	@Override
	public int getItemViewType(int position) {
		System.out.println("LOG: position:: "+position);
		if (isPositionHeader (position))
	        return TYPE_HEADER;
		else if(isPositionFooter (position))
	        return TYPE_FOOTER;

	    return TYPE_ITEM;
	    
	}

	private boolean isPositionHeader (int position) {
		return position == 0;
	}
	
	/**
	 * The last index of instList is also the last adapter position, because getItemCount returns
	 * the list size.
	 */
	private boolean isPositionFooter (int position) {
		return position == instList.size() - 1;
	}

	private SecurityAccountDTO getItem(int position) {
		return instList.get(position - 1);
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		System.out.println("LOG: position= " + position);
		if (holder instanceof ViewHolder) {
			System.out.println("LOG: view holder");
			ViewHolder _holder = (ViewHolder) holder;
			CommonUtils.setRegularFont(_holder.textView1, mContext);
			CommonUtils.setRegularFont(_holder.textView2, mContext);
			_holder.textView1.setText(instList.get(position)
					.getTitleSecurityAccount());
			_holder.textView2.setText(instList.get(position)
					.getAccountSecurittAccount());
			
			// The icon is picked by exact, case-sensitive comparison of the entry type; a type not
			// listed here keeps whatever background the holder already had.
			if (instList.get(position).getTypeSecurittAccount().equals("Login")) {
				_holder.icon.setBackgroundResource(R.drawable.login);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Web Login")) {
				_holder.icon.setBackgroundResource(R.drawable.login_web);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Credit Card")) {
				_holder.icon.setBackgroundResource(R.drawable.credit_card);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Database")) {
				_holder.icon.setBackgroundResource(R.drawable.database_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Bank Account")) {
				_holder.icon.setBackgroundResource(R.drawable.bank_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Password")) {
				_holder.icon.setBackgroundResource(R.drawable.password_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Email Account")) {
				_holder.icon.setBackgroundResource(R.drawable.mail_icon);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Passport")) {
				_holder.icon.setBackgroundResource(R.drawable.passport_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Router")) {
				_holder.icon.setBackgroundResource(R.drawable.router_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Safenote")) {
				_holder.icon.setBackgroundResource(R.drawable.safenote_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Server")) {
				_holder.icon.setBackgroundResource(R.drawable.server_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Licence")) {
				_holder.icon.setBackgroundResource(R.drawable.license_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Member")) {
				_holder.icon.setBackgroundResource(R.drawable.member);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Software Licence")) {
				_holder.icon.setBackgroundResource(R.drawable.software_licence_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("SSA Number") || instList.get(position).getTypeSecurittAccount().equals("SSA")) {
				_holder.icon.setBackgroundResource(R.drawable.ssa_ic);
			} else if (instList.get(position).getTypeSecurittAccount().equals("Identity")) {
				_holder.icon.setBackgroundResource(R.drawable.identity_ic);
			}

		} else if(holder instanceof ViewHolderHeader) {
			System.out.println("LOG: view holder header");
			// The empty-list message is hidden once the list holds more than the header and footer
			// entries, and shown again when it no longer does.
			((ViewHolderHeader) holder).view.findViewById(R.id.empty_list_view).setVisibility(instList.size()>2 ? View.GONE : View.VISIBLE);
		} else if(holder instanceof ViewHolderFooter) {
			System.out.println("LOG: view holder footer");
		}
	}

	@Override
	public int getItemCount() {

		// The count includes the header and footer placeholders, since they sit inside instList.
		return instList.size();
	}

	// inner class to hold a reference to each item of RecyclerView
	public class ViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {

		private final View view;
		private final TextView textView1;
		private final TextView textView2;
		private final ImageView icon;

		/**
		 * The whole row is the click target; url_view shows the entry title and user_view the
		 * account name, as set in onBindViewHolder.
		 */
		public ViewHolder(View itemView) {
			super(itemView);
			view = itemView;
			view.setOnClickListener(this);

			textView1 = (TextView) itemView.findViewById(R.id.url_view);
			textView2 = (TextView) itemView.findViewById(R.id.user_view);
			
			 icon = (ImageView) view.findViewById(R.id.security_image);
		}

		/**
		 * pos is the entry's stored database id, not its list position; it is the key passed to
		 * selectRow and the value of most rowId extras. An empty type string does nothing, and so
		 * does a type with no case below.
		 */
		public void onClick(View v) {
			int pos = instList.get(getAdapterPosition()).getIdSecurityAccount();
			System.out.println("pos :"+pos);
			String type = instList.get(getAdapterPosition()).getTypeSecurittAccount();
			if(!type.isEmpty()){
				Log.i("type",type);
			switch(type){
			// An app login (AppType) is stored in "passwords" like a web login and opens the same view.
			case "Login" :
				// Login has no break, so it declares intent here and runs on into the Web Login
				// case; declared in the switch block, intent stays in scope for every later case.
				Intent intent;
			case "Web Login" :
				intent = new Intent(mContext, PasswordTypeView.class);
				Cursor rowData =databaseHelper.selectRow(pos ,"passwords");
				// The cursor is closed once all columns are copied into strings, before decryption
				// and before the activity starts.
				rowData.moveToFirst();
				String url = rowData.getString(rowData.getColumnIndex("url"));
				String user = rowData.getString(rowData.getColumnIndex("user"));
				String password = rowData.getString(rowData.getColumnIndex("password"));
				String rowId = rowData.getString(rowData.getColumnIndex("_id"));
				String appname = rowData.getString(rowData.getColumnIndex("appname"));
				String apppkg = rowData.getString(rowData.getColumnIndex("apppkg"));
				String note = rowData.getString(rowData.getColumnIndex("note"));
				String title = rowData.getString(rowData.getColumnIndex("title"));
				String reference = rowData.getString(rowData.getColumnIndex("reference"));
				rowData.close();
				String decrypt=null;
				LogInHelper loginhelper = new LogInHelper();
				Log.i("reference",reference);
				// Only a non-empty stored password is decrypted; otherwise the password extra is
				// sent as null.
				if (!password.isEmpty())
					decrypt = loginhelper.decryptData(password ,mContext);
				// rowId here is the _id column read as a String, while most other cases send pos
				// as an int, so the receiving screen sees a different extra type.
				intent.putExtra("rowId", rowId);
				// A plain Login sends a single space instead of the stored url, so only Web Login
				// passes the address on.
				if(type.equals("Web Login")){
					intent.putExtra("url", url);
				}else{
					intent.putExtra("url", " ");
				}
				intent.putExtra("user", user);
				intent.putExtra("password", decrypt );
				intent.putExtra("appName", appname);
				intent.putExtra("appPkg", apppkg);
				intent.putExtra("note", note);
				intent.putExtra("title", title);
				intent.putExtra("reference", reference);
				mContext.startActivity(intent);
			break;
			case "Password" :
				intent = new Intent(mContext, PwdTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Credit Card" :
				intent = new Intent(mContext, CreditCardTypeView.class);
				 // The card's pin column is handled like a password, decrypted when not empty and
				 // else sent as null under the password extra; the card number and verification
				 // number are sent as stored.
				 rowData =databaseHelper.selectRow(pos ,"pw_manager_credit_card");
				rowData.moveToFirst();
				 title = rowData.getString(rowData.getColumnIndex("title"));
				 password = rowData.getString(rowData.getColumnIndex("pin"));
				 note = rowData.getString(rowData.getColumnIndex("note"));
				String holder = rowData.getString(rowData.getColumnIndex("holder"));
				String kind = rowData.getString(rowData.getColumnIndex("kind"));
				String number = rowData.getString(rowData.getColumnIndex("number"));
				String verification_number = rowData.getString(rowData.getColumnIndex("verification_number"));
				String expiration_date = rowData.getString(rowData.getColumnIndex("expiration_date"));
				String valid_tru = rowData.getString(rowData.getColumnIndex("valid_tru"));
				String bank= rowData.getString(rowData.getColumnIndex("bank"));
				rowId= rowData.getString(rowData.getColumnIndex("_id"));
				reference = rowData.getString(rowData.getColumnIndex("reference"));
				rowData.close();
			    decrypt = null;
				loginhelper = new LogInHelper();
				if (!password.isEmpty())
					decrypt = loginhelper.decryptData(password ,mContext);
				
				intent.putExtra("title", title);
				intent.putExtra("password", decrypt );
				intent.putExtra("note", note);
				intent.putExtra("holder", holder);
				intent.putExtra("kind", kind);
				intent.putExtra("number", number);
				intent.putExtra("verificationNumber", verification_number);
				intent.putExtra("expirationDate", expiration_date);
				intent.putExtra("validTru", valid_tru);
				intent.putExtra("bank", bank);
				intent.putExtra("rowId", rowId);
				intent.putExtra("reference", reference);
				mContext.startActivity(intent);
			break;
			// "SSA" reads its row by reference, with the number column. "SSA Number" instead
			// passes only the id to the same screen.
			case "SSA" :
				 intent = new Intent(mContext, SSATypeView.class);
				 rowData =databaseHelper.selectRow(pos ,"pw_manager_ssa");
					rowData.moveToFirst();
					 title = rowData.getString(rowData.getColumnIndex("title"));
					 // The number column takes the place of the password here and goes through the
					 // same decrypt step.
					 password = rowData.getString(rowData.getColumnIndex("number"));
					 note = rowData.getString(rowData.getColumnIndex("note"));
					 rowId = rowData.getString(rowData.getColumnIndex("_id"));
					 reference = rowData.getString(rowData.getColumnIndex("reference"));
					rowData.close();
				     decrypt = null;
					 loginhelper = new LogInHelper();
					Log.i("reference",reference);
					if (!password.isEmpty())
						decrypt = loginhelper.decryptData(password ,mContext);
					// Unlike the Web Login and Credit Card cases, this sends pos as an int rather
					// than the _id string read from the row.
					intent.putExtra("rowId", pos);
					intent.putExtra("password", decrypt );
					intent.putExtra("note", note);
					intent.putExtra("title", title);
					intent.putExtra("reference", reference);
					mContext.startActivity(intent);
			break;
			case "SSA Number" :
				intent = new Intent(mContext, SSATypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Bank Account":
				// This and each remaining case pass only the database id; no row is read here.
				intent = new Intent(mContext, BankDetailsTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;	
			case "Email Account":
				intent = new Intent(mContext, EmailTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;	
			case "Passport":
				intent = new Intent(mContext, PassportTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;	
			case "Router":	
				intent = new Intent(mContext, RouterTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;	
			case "Safenote":
				intent = new Intent(mContext, SafenoteTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;	
			case "Licence":
				 intent = new Intent(mContext, LicenceTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Server":
				 intent = new Intent(mContext, ServerTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Member":
				 intent = new Intent(mContext, MemberTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Software Licence":
				 intent = new Intent(mContext, SoftwareLicenceTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Database":
				 intent = new Intent(mContext, DatabaseTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			case "Identity":
				intent = new Intent(mContext, IdentityTypeView.class);
				intent.putExtra("rowId", pos);
				mContext.startActivity(intent);
			break;
			}
			}
		}
	}
	
	/**
	 * Applies the regular font to the empty-list message and the list title once, when the holder
	 * is created; the message's visibility is set later in onBindViewHolder.
	 */
	public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final View view;
		public ViewHolderHeader(View itemView) {
			super(itemView);
			view = itemView;
			view.setOnClickListener(this);
			CommonUtils.setRegularFont(view.findViewById(R.id.empty_list_view), mContext);
			CommonUtils.setRegularFont(view.findViewById(R.id.list_title), mContext);
			
		}
		
		@Override
		public void onClick(View view) {
			
		}
	}

	/**
	 * Applies the regular font to the pwdBtn view once, at creation; the footer gets no data when
	 * bound.
	 */
	public class ViewHolderFooter extends RecyclerView.ViewHolder implements View.OnClickListener {
		private final View view;
		public ViewHolderFooter(View itemView) {
			super(itemView);
			view = itemView;
			view.setOnClickListener(this);
			CommonUtils.setRegularFont(view.findViewById(R.id.pwdBtn), mContext);
		}
		
		@Override
		public void onClick(View view) {
			
		}
		
	}
	
}
