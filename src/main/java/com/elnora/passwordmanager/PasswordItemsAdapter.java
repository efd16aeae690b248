package com.elnora.passwordmanager;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;

/**
 * Adapter customizado para a lista de items dentro do seguro de senhas
 * Associa a imagem correspondente a cada tipo  de item a ser visualizado
 *
 */
class PasswordItemsAdapter extends CursorAdapter{
	public PasswordItemsAdapter(Context context, Cursor c) {
		super(context, c);
	}

	/* (non-Javadoc)
	 * @see android.support.v4.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 * Preenche os campos de texto com as colunas do cursor e atribui a imagem correta ao item conforme o tipo do campo
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {

		TextView timeTextView = (TextView)view.findViewById(R.id.url_view);
		CommonUtils.setRegularFont(timeTextView, context);
		// Column 1 holds the title and column 3 the note. Column 0 is presumably the _id that
		// CursorAdapter requires.
		timeTextView.setText(cursor.getString(1));

		//Note
		TextView noteTextView = (TextView)view.findViewById(R.id.user_view);
		CommonUtils.setRegularFont(noteTextView, context);
		noteTextView.setText(cursor.getString(3));
		ImageView icon = (ImageView) view.findViewById(R.id.security_image);

		// Column 2 is compared with the current locale's strings. Types stored in another
		// language, or not in this list, get no background. A
		// null type throws NullPointerException.
		if(cursor.getString(2).equals(context.getString(R.string.loginButton))){
			icon.setBackgroundResource(R.drawable.login);
		}else if(cursor.getString(2).equals(context.getString(R.string.pass_web))){
			icon.setBackgroundResource(R.drawable.login_web);
		}
		else if(cursor.getString(2).equals(context.getString(R.string.nfc_credit_card))) {//Credit Card
			icon.setBackgroundResource(R.drawable.credit_card);
		}
		else if(cursor.getString(2).equals(context.getString(R.string.nfc_database))){//Database
			icon.setBackgroundResource(R.drawable.database_ic);
		}
		else if(cursor.getString(2).equals(context.getString(R.string.nfc_bank))){//Bank
			icon.setBackgroundResource(R.drawable.bank_ic);
		}
		else if(cursor.getString(2).equals(context.getString(R.string.nfc_pass))){
			icon.setBackgroundResource(R.drawable.password_ic);
			
		}else if(cursor.getString(2).equals( context.getString(R.string.nfc_email_account))){
			icon.setBackgroundResource(R.drawable.mail_icon);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_passport))){
			icon.setBackgroundResource(R.drawable.passport_ic);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_router))){
			icon.setBackgroundResource(R.drawable.router_ic);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_safenote))){
			icon.setBackgroundResource(R.drawable.safenote_ic);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_server))){
			icon.setBackgroundResource(R.drawable.server_ic);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_license))){
			icon.setBackgroundResource(R.drawable.license_ic);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_member))){
			icon.setBackgroundResource(R.drawable.member);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_soft_lice))){
			icon.setBackgroundResource(R.drawable.software_licence_ic);	
			
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_ssa))){
			icon.setBackgroundResource(R.drawable.ssa_ic);
			
		}else if(cursor.getString(2).equals(context.getString(R.string.nfc_identity))){
			// If a new item type is added, it needs a branch here. Otherwise the row shows
			// no icon.
			icon.setBackgroundResource(R.drawable.identity_ic);
		}else{
			icon.setBackgroundResource(0);
			
		}

	}

	/* (non-Javadoc)
	 * @see android.support.v4.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 * Cria uma nova visualização do layout para mostrar os dados de passwordItems
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

		// Select and inflate the layout for each item that will be put on a List
		return LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_pwdlist_pwgen, parent, false);
	
	}
}
