/*
 * Feeds a RecyclerView with saved NFC tag records. The first list entry is drawn as a header, the
 * last as a footer, and every entry in between as a row with a summary line, the action name and
 * an icon. Each row's summary comes from splitting the record's saved data on semicolons, with a
 * rule per action for which fields to show. Tapping a row opens the editor activity for its action
 * and, when the data has enough fields, passes the saved data and the tag id so the record can be
 * edited. Header and footer take real slots in the shared list, so positions and list indices are
 * the same numbers.
 */
package com.elnora.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.VelveVan.b005.jump.CommonUtils;
import com.elnora.lycoslife.R;
import com.elnora.model.NFCTagDTO;
import com.elnora.model.SimpleWifiInfo;
import com.elnora.nfcmanager.NFCBluetoothActivity;
import com.elnora.nfcmanager.NFCContactsActivity;
import com.elnora.nfcmanager.NFCEmailActivity;
import com.elnora.nfcmanager.NFCGeoLocationActivity;
import com.elnora.nfcmanager.NFCLaunchACtivity;
import com.elnora.nfcmanager.NFCLinkWrite;
import com.elnora.nfcmanager.NFCSmsActivity;
import com.elnora.nfcmanager.NFCSocialNetowrkActivity;
import com.elnora.nfcmanager.NFCTelephoneActivity;
import com.elnora.nfcmanager.NFCTextActivity;
import com.elnora.nfcmanager.NFCWiFiActivity;
import com.elnora.nfcmanager.SimpleWifiInfoConverter;

import java.util.List;

public class NFCHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{


    private static final String TAG = NFCHomeAdapter.class.getName();
    /**
     * Scratch state used only by the Launch case in onBindViewHolder. applicationInfo is reset
     * before each lookup so that a failed lookup cannot show the label found for an earlier row.
     */
    private ApplicationInfo applicationInfo = null;

    private PackageManager packageManager ;
    /**
     * View type codes. getItemViewType returns one of these and onCreateViewHolder inflates the
     * matching layout; any other value would leave the holder null.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_FOOTER = 1;
    private static final int TYPE_ITEM = 2;
    /**
     * Held by reference and not copied. Index 0 and the last index are header and footer slots, so
     * a caller changing the list must keep both in place.
     */
    private final List<NFCTagDTO> list;
    private final Context mContext;

    /**
     * The context is used for fonts and to start the editor activities.
     */
    public NFCHomeAdapter(Context context, List<NFCTagDTO> items){
        this.mContext = context;
        this.list = items;
    }

    /**
     * Inflates with the parent's context and attachToRoot false, because the RecyclerView attaches
     * the returned view itself. The header's constructor runs here, so its setup happens once per
     * created header.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = null;
        RecyclerView.ViewHolder viewHolder = null;

        System.out.println("LOG: I= "+viewType);
        if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nfc_header, parent, false);
            viewHolder = new ViewHolderHeader(v);
        }else if (viewType == TYPE_ITEM) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nfc_list_item_header, parent, false);
            viewHolder = new ViewHolder(v);

        }else if (viewType == TYPE_FOOTER){

            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.nfc_footer, parent, false);
            viewHolder = new ViewHolderFooter(v);
        }



        return viewHolder;
    }

    /**
     * Counts the header and footer slots too. A list of size 3 shows the header, one row and the
     * footer.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * The header test comes first, so a one-entry list shows position 0 as the header, not the
     * footer. With size 4, position 0 is the header, 1 and 2 are rows and 3 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        System.out.println("LOG: position:: "+position);
        if (isPositionHeader(position)) {
            return TYPE_HEADER;
        } else if (isPositionFooter(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }
    private boolean isPositionHeader(int position){
        return position == 0;
    }
    private boolean isPositionFooter(int position){
        return position == list.size() - 1;
    }

    /**
     * Only rows are filled in here. Header and footer get their content in their constructors, so
     * rebinding them changes nothing.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Log.e(TAG,"LOG: position= "+position);
        if (holder instanceof ViewHolder) {
            Log.e(TAG,"LOG: view holder");

            ViewHolder vh = (ViewHolder) holder;
            // Fonts are reapplied on every bind because holders are reused across positions.
            CommonUtils.setRegularFont(vh.textView1, mContext);
            CommonUtils.setRegularFont(vh.textView2,mContext);

            // The position is used directly as the list index, which works because header and
            // footer occupy real slots.
            NFCTagDTO temp = list.get(position);

            String tag = temp.getAction();
            Log.e(TAG, tag );
            String tag_show = null;
            /// This is the Alternative password card

            if(tag.contains("Alternative Password ")){
                // Actions containing that phrase get a summary made from the fifth and fourth
                // space-separated words of the saved data, in that order. The data must therefore
                // hold at least five words: "w0 w1 w2 w3 w4" shows "Written on w4 w3". Setting
                // tag_show skips the switch below.
                String givenstring = temp.getDataSaved();
                String[] parts = givenstring.split(" ");
                tag_show = "Written on " + parts[4]+ " " +parts[3];
                Log.e("Adapter", givenstring);
                Log.e("Adapter", tag_show);
            }
            if(tag_show==null) {
                // String.split(";") drops trailing empty fields, so "a;;" yields one field and
                // "a;b" yields two. Most cases show field 0 only.
                switch (tag) {
                    case "URL":
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                    case "Bussiness Card":
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                    case "Email":
                        // With two or more fields, field 1 is shown instead of field 0, so
                        // "to;subj" shows "subj".
                        if( list.get(position).getDataSaved().split(";").length > 1){
                            // We have Subject
                            vh.textView1.setText(temp.getDataSaved().split(";")[1]);
                        }else{
                            // We dont have subject
                            vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        }
                        break;
                    case "Phone Number":
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                    case "SMS":
                        if( list.get(position).getDataSaved().split(";").length > 1){
                            // The two fields are joined with no separator: "123;hi" shows "123hi".
                            vh.textView1.setText(temp.getDataSaved().split(";")[0] +list.get(position).getDataSaved().split(";")[1]);
                        }else{
                            vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        }

                        break;
                    case "Geo":
                        if( list.get(position).getDataSaved().split(";").length > 4){
                            // Needs at least five fields. Fields 0, 1, 3 and 4 are joined with no
                            // separator and field 2 is skipped: "a;b;c;d;e" shows "abde". Fewer
                            // fields show field 0 alone.
                            vh.textView1.setText(temp.getDataSaved().split(";")[0] + temp.getDataSaved().split(";")[1]+ temp.getDataSaved().split(";")[3]+temp.getDataSaved().split(";")[4]);
                        }else{
                            vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        }

                        break;
                    case "Text":
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                    case "WiFi":
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                    case "Bluetooth":
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                    case "Launch":
                        try {
                            // Field 0 is treated as a package name. getApplicationInfo throws
                            // NameNotFoundException when no installed package matches, which
                            // leaves applicationInfo null and the label "???".
                            packageManager = mContext.getPackageManager();
                            applicationInfo = null;
                            applicationInfo = packageManager.getApplicationInfo(temp.getDataSaved().split(";")[0], 0);
                        } catch (final PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }

                        final String title = (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "???");
                        vh.textView1.setText(title);
                        break;
                    default:
                        vh.textView1.setText(temp.getDataSaved().split(";")[0]);
                        break;
                }
            }else {
                vh.textView1.setText(tag_show);
            }

            // The second line shows the raw action string for every row, including the alternative
            // password rows.
            vh.textView2.setText(list.get(position).getAction());

            // Setting the icons.
            switch (tag) {
                // Actions without a case, such as the alternative password rows, leave the icon
                // background as the reused holder last had it.
                case "URL":
                    vh.icon.setBackgroundResource(R.drawable.link_icon);
                    break;
                case "Bussiness Card":
                    vh.icon.setBackgroundResource(R.drawable.business_card_icon);
                    break;
                case "Email":
                    vh.icon.setBackgroundResource(R.drawable.mail_icon);
                    break;
                case "Phone Number":
                    vh.icon.setBackgroundResource(R.drawable.telephone_icon);
                    break;
                case "SMS":
                    vh.icon.setBackgroundResource(R.drawable.sms_icon);
                    break;
                case "Geo":
                    vh.icon.setBackgroundResource(R.drawable.geolocation_icon);
                    break;
                case "Text":
                    vh.icon.setBackgroundResource(R.drawable.text_icon);
                    break;
                case "WiFi":
                    vh.icon.setBackgroundResource(R.drawable.wifi_icon);
                    break;
                case "Bluetooth":
                    vh.icon.setBackgroundResource(R.drawable.bluetooth_icon);
                    break;
                case "Launch":
                    vh.icon.setBackgroundResource(R.drawable.launchapp);
                    break;
                // This action and "Social Network" have an icon here but no summary case above, so
                // their text comes from the default branch as field 0.
                case "Elnora LIFE key":
                    vh.icon.setBackgroundResource(R.drawable.ic_band_icon_black);
                    break;
                case "Social Network":
                    vh.icon.setBackgroundResource(R.drawable.socialnetwork);
                    break;
                default:
                    break;
            }
        }else if (holder instanceof ViewHolderHeader){
            System.out.println("LOG: view holder header");

        }else if (holder instanceof ViewHolderFooter){
            System.out.println("LOG: view holder footer");
        }





    }

    private NFCTagDTO getItem(int position) {

        return list.get(position-1);
    }

    /**
     * An inner class, so it reads the adapter's list and mContext directly. The whole row view is
     * the click target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private final TextView textView1;
        private final TextView textView2;
        private final ImageView icon;
        private final View view;

        public ViewHolder(View view) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(this);
            // textView1 gets the summary and textView2 the action name in onBindViewHolder.
            this.textView1 = (TextView) view.findViewById(R.id.nfc_action);
            this.textView2 = (TextView) view.findViewById(R.id.nfc_data);
            this.icon = (ImageView) this.view.findViewById(R.id.icon);
        }

        @Override
        public void onClick(View v) {
            // Starting the proper activities from here.
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION (-1) while the holder is not tied to a
            // current item, for example during a removal. Reading list.get(-1) would throw.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // These are separate ifs, but each compares the whole action string, so at most one
            // branch runs. Actions with no branch, such as the LIFE key and alternative password
            // rows, start nothing.
            if(list.get(position).getAction().equals("WiFi")){
                // Index 2 is read, so the data needs three fields here.
                if(list.get(position).getDataSaved().split(";", -1).length > 2){

                    // The limit -1 in the check above keeps trailing empty fields, so data whose
                    // last field is empty still takes this path. The parsed info is rebuilt and
                    // serialized again before being passed to the editor with the tag id.
                    SimpleWifiInfo saved = SimpleWifiInfoConverter.fromString(list.get(position).getDataSaved());
                    String name = saved.getSsid();
                    String sec = saved.getType();
                    String pass = saved.getKey();
                    int idNFCTag = list.get(position).getIdNFCTag();
                    SimpleWifiInfo wifiInfo = new SimpleWifiInfo(sec,name,pass);
                    String content = SimpleWifiInfoConverter.toString(wifiInfo);
                    Intent intent=new Intent(mContext, NFCWiFiActivity.class);
                    intent.putExtra("editContent", content);
                    intent.putExtra("id", idNFCTag);
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when mContext is not an
                    // Activity. Every launch in this method sets it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else {
                    // With too few fields the editor opens with empty content and no "id" extra.
                    // This branch, and the matching ones below, start a new entry rather than edit
                    // the existing one.
                    Intent intent=new Intent(mContext, NFCWiFiActivity.class);
                    intent.putExtra("editContent", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
            if(list.get(position).getAction().equals("Bluetooth")){
                // Unlike the WiFi check, this uses the plain split, so trailing empty fields do
                // not count toward the three. The name comes from getSsid and the second value
                // from getKey, and the type is left empty when the info is rebuilt.
                if(list.get(position).getDataSaved().split(";").length > 2){
                    SimpleWifiInfo saved = SimpleWifiInfoConverter.fromString(list.get(position).getDataSaved());
                    String name = saved.getSsid();
                    String sec = saved.getKey();

                    int idNFCTag = list.get(position).getIdNFCTag();
                    SimpleWifiInfo wifiInfo = new SimpleWifiInfo("",name,sec);
                    String content = SimpleWifiInfoConverter.toString(wifiInfo);
                    Intent intent=new Intent(mContext, NFCBluetoothActivity.class);
                    intent.putExtra("editContent", content);
                    intent.putExtra("id", idNFCTag);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext, NFCBluetoothActivity.class);
                    intent.putExtra("editContent", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }

            }
            if(list.get(position).getAction().equals("Bussiness Card")){
                // Business card data is passed as saved, with no field-count check.
                String content = list.get(position).getDataSaved();
                int idNFCTag = list.get(position).getIdNFCTag();
                Intent intent=new Intent(mContext, NFCContactsActivity.class);
                intent.putExtra("editContent", content);
                intent.putExtra("id", idNFCTag);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            if(list.get(position).getAction().equals("URL")){
                // The URL editor also gets the unsplit data and the tag id on every tap.
                String content = list.get(position).getDataSaved();
                int idNFCTag = list.get(position).getIdNFCTag();
                Intent intent=new Intent(mContext, NFCLinkWrite.class);
                intent.putExtra("editContent", content);
                intent.putExtra("id", idNFCTag);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
            if(list.get(position).getAction().equals("Email")){
                // Needs the same two fields the summary uses to show a subject; single-field email
                // data opens an empty editor.
                if(list.get(position).getDataSaved().split(";").length > 1 ) {
                    String content = list.get(position).getDataSaved();
                    int idNFCTag = list.get(position).getIdNFCTag();
                    Intent intent = new Intent(mContext, NFCEmailActivity.class);
                    intent.putExtra("editContent", content);
                    intent.putExtra("id", idNFCTag);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }else{
                    Intent intent=new Intent(mContext, NFCEmailActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("editContent", "");
                    mContext.startActivity(intent);
                }
            }
            if(list.get(position).getAction().equals("Phone Number")){
                // Phone data always goes to the editor prefilled, whatever its field count.
                String content = list.get(position).getDataSaved();
                int idNFCTag = list.get(position).getIdNFCTag();
                Intent intent=new Intent(mContext, NFCTelephoneActivity.class);

                intent.putExtra("editContent", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", idNFCTag);
                mContext.startActivity(intent);
            }
            if(list.get(position).getAction().equals("SMS")){
                // Same two-field rule as the summary above. A single-field SMS record opens empty.
                if (list.get(position).getDataSaved().split(";").length > 1) {
                    String content = list.get(position).getDataSaved();
                    int idNFCTag = list.get(position).getIdNFCTag();
                    Intent intent = new Intent(mContext, NFCSmsActivity.class);
                    intent.putExtra("editContent", content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", idNFCTag);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, NFCSmsActivity.class);
                    intent.putExtra("editContent", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
            if(list.get(position).getAction().equals("Geo")){
                // Only two fields are needed to prefill the editor, although the summary uses its
                // joined form only when five are present.
                if(list.get(position).getDataSaved().split(";").length > 1) {
                    String content = list.get(position).getDataSaved();
                    int idNFCTag = list.get(position).getIdNFCTag();
                    Intent intent = new Intent(mContext, NFCGeoLocationActivity.class);
                    intent.putExtra("editContent", content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", idNFCTag);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, NFCGeoLocationActivity.class);
                    intent.putExtra("editContent", "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mContext.startActivity(intent);
                }
            }
            if(list.get(position).getAction().equals("Text")){
                // Text records always prefill, like URLs and phone numbers.
                String content = list.get(position).getDataSaved();
                int idNFCTag = list.get(position).getIdNFCTag();
                Intent intent = new Intent(mContext, NFCTextActivity.class);
                intent.putExtra("editContent", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", idNFCTag);
                mContext.startActivity(intent);
            }

            if(list.get(position).getAction().equals("Launch")){
                // The editor gets the full data string, whose field 0 is the package name the
                // summary looks up.
                String content = list.get(position).getDataSaved();
                int idNFCTag = list.get(position).getIdNFCTag();
                Intent intent = new Intent(mContext, NFCLaunchACtivity.class);
                intent.putExtra("editContent", content);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("id", idNFCTag);
                mContext.startActivity(intent);
            }
            if(list.get(position).getAction().equals("Social Network")) {
                // Social network records need two fields to prefill; otherwise the editor opens
                // empty with no id.
                if(list.get(position).getDataSaved().split(";").length > 1) {
                    String content = list.get(position).getDataSaved();
                    int idNFCTag = list.get(position).getIdNFCTag();
                    Intent intent = new Intent(mContext, NFCSocialNetowrkActivity.class);
                    intent.putExtra("editContent", content);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("id", idNFCTag);
                    mContext.startActivity(intent);
                }else{
                    Intent intent = new Intent(mContext, NFCSocialNetowrkActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("editContent","");
                    mContext.startActivity(intent);
                }


            }


        }
    }
    /**
     * Built once in onCreateViewHolder. The empty-list text's visibility is set from the list size
     * at that moment and is not checked again on rebind.
     */
    public class ViewHolderHeader extends RecyclerView.ViewHolder implements View.OnClickListener {


        private final View view;

        public ViewHolderHeader(View view) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(this);
            CommonUtils.setRegularFont(view.findViewById(R.id.empty_list_view), mContext);
            CommonUtils.setRegularFont(view.findViewById(R.id.list_title), mContext);

            // If there is something in the list, hide the empty list header text
            if (list.size() > 2) {
                // A size above 2 means at least one real row sits between the header and footer
                // slots. Size 3 hides the text, while size 2 keeps it visible.
                view.findViewById(R.id.empty_list_view).setVisibility(View.GONE);
            }


        }

        @Override
        public void onClick(View v) {

        }
    }
    /**
     * Only styles the footer button's font. Clicks on the footer's root view do nothing.
     */
    public class ViewHolderFooter extends RecyclerView.ViewHolder implements View.OnClickListener {



        private final View view;

        public ViewHolderFooter(View view) {
            super(view);
            this.view = view;
            this.view.setOnClickListener(this);
            CommonUtils.setRegularFont(view.findViewById(R.id.moreAlarmsBtn), mContext);
        }

        @Override
        public void onClick(View v) {

        }
    }


}
