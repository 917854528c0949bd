/*
 * A fragment that shows the signed-in user's shopping cart, lets the user edit item counts and
 * remove items, and starts checkout. With no user ID it shows the empty state and switches to
 * LoginPage; otherwise CartListTask runs and cartListTaskCallBack fills the list and the totals.
 * The list `data` and the model `result` are shared state: the row buttons and the delete dialog
 * change counts, remove rows and keep `result.price` and `result.total` in step locally, and the
 * adapter draws straight from `data`. Leaving edit mode sends the whole list to CartUpdateTask.
 * The checkout button first fetches payment types, and only returnPayTypeTask opens the
 * confirmation screen with the items and totals.
 */
package cn.ixritia.mmi.mbox_zhongguosw.module.center.cart;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixritia.mmi.mbox_zhongguosw.R;
import cn.ixritia.mmi.mbox_zhongguosw.app.MBoxApplication;
import cn.ixritia.mmi.mbox_zhongguosw.app.cache.ImageLoader;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel;
import cn.ixritia.mmi.mbox_zhongguosw.model.MyCartModel.CartItem;
import cn.ixritia.mmi.mbox_zhongguosw.model.PayTypeModel;
import cn.ixritia.mmi.mbox_zhongguosw.module.BaseFragment;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.LoginPage;
import cn.ixritia.mmi.mbox_zhongguosw.module.center.order.SimpleCommonDialog;
import cn.ixritia.mmi.mbox_zhongguosw.task.CartListTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.CartUpdateTask;
import cn.ixritia.mmi.mbox_zhongguosw.task.PayTypeTask;
import cn.ixritia.mmi.mbox_zhongguosw.templete.SwitchUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.StringUtil;
import cn.ixritia.mmi.mbox_zhongguosw.util.ToastUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CartAcitivity extends BaseFragment implements OnClickListener
{
    private ListView			listView;
    /**
     * Rows drawn by the adapter. It is replaced by cartListTaskCallBack or clear, changed in place
     * by the row buttons and the delete dialog, and sent to CartUpdateTask and to checkout.
     */
    private List<CartItem>		data;
    private MyListViewAdapter	adapter;
    private View				layout;
    private Button				updateCartBtn;
    /**
     * Cart model from the last successful load; its price and total are changed locally as rows
     * are edited and are then passed on at checkout.
     */
    private MyCartModel			result;
    private List<PayTypeModel>	payType;
    private ImageLoader			imageLoader;
    /**
     * Set from the hosting activity's intent; it chooses both the back button's icon and what
     * onClick does for that button.
     */
    private boolean				fromProduct	= false;
    /**
     * Sent to the confirmation screen as an extra; nothing in this class assigns it again.
     */
    private int					submittype	= 2;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // Read before the header is set up, because the left button's look depends on it.
        fromProduct = getActivity().getIntent().getBooleanExtra( "fromProduct", false );
        layout = inflater.inflate( R.layout.layout_search_result_shopping_cart, null );
        ImageButton _back_left = (ImageButton) layout.findViewById( R.id.show_left );
        _back_left.setOnClickListener( this );
        if( !fromProduct )
        {
            _back_left.setBackgroundResource( R.drawable.show_left_pane_selector );
            setLeftMenuVisible( _back_left );
        } else
        {
            _back_left.setBackgroundResource( R.drawable.product_back_selector );
        }
        TextView _title = (TextView) layout.findViewById( R.id.text_title );
        _title.setText( "购物车" );
        listView = (ListView) layout.findViewById( R.id.cartlistView );
        updateCartBtn = (Button) layout.findViewById( R.id.to_order );
        updateCartBtn.setOnClickListener( this );

        layout.findViewById( R.id.show_right ).setOnClickListener( this );
        super.setTitleBg( layout );
        // The adapter is built here but attached only in cartListTaskCallBack, since getCount
        // dereferences data, which stays null until a non-empty cart arrives.
        adapter = new MyListViewAdapter();
        imageLoader = new ImageLoader( getActivity() );
        // Runs last because both of its branches use layout, and the load path later needs adapter
        // and listView.
        initData();
        return layout;
    }

    private void initData()
    {
        // A user ID of -1 means nobody is signed in, so the cart is not requested and the login
        // page takes over, flagged as opened from the cart.
        if( MBoxApplication.userID != -1 )
        {
            CartListTask task = new CartListTask( this );
            task.execute();
        } else
        {
            layout.findViewById( R.id.no_content ).setVisibility( View.VISIBLE );
            layout.findViewById( R.id.bottom_layout ).setVisibility( View.GONE );
            layout.findViewById( R.id.show_right ).setVisibility( View.GONE );
            Fragment fragment = new LoginPage();
            Bundle bundel = new Bundle();
            bundel.putBoolean( "fromCart", true );
            fragment.setArguments( bundel );
            SwitchUtil.switchContent( getActivity(), fragment );
        }
    }

    /**
     * Ends an edit session. On success it undoes what entering edit mode did: it restores the
     * label and makes the checkout button clickable again. It also hides the edit button if the
     * list is now empty. On failure the button stays disabled.
     */
    public void cartUpdatTaskCallBack( int returnCode )
    {
        if( returnCode != -1 )
        {
            ToastUtil.showToast( getActivity(), "成功更新购物车" );
            TextView edit = (TextView) layout.findViewById( R.id.show_right );
            edit.setText( "编辑" );
            updateCartBtn.setBackgroundResource( R.drawable.regist_button_selector );
            // Padding is reset after each background change because a drawable background can
            // bring its own padding.
            updateCartBtn.setPadding( 0, 0, 0, 0 );
            updateCartBtn.setClickable( true );
            if( data == null || data.size() == 0 )
            {
                layout.findViewById( R.id.show_right ).setVisibility( View.GONE );
            }
        } else
        {
            ToastUtil.showToast( getActivity(), "获取购物车失败,请稍后再试" );
        }
    }

    /**
     * A return code of -1 means failure. A success with a null or empty cart list gets the same
     * empty state, only without the toast.
     */
    public void cartListTaskCallBack( int returnCode, MyCartModel data )
    {
        if( returnCode != -1 )
        {
            if( data.shoppingCarts != null && data.shoppingCarts.size() > 0 )
            {
                result = data;
                this.data = data.shoppingCarts;
                listView.setAdapter( adapter );
                // Rendered as HTML; for total 3 it shows "共 3 件商品" with the number in bold.
                String p_count = "共<strong> " + data.total + " </strong>件商品";
                String p_price = "总价<font color='#F25C54'>\t¥" + data.price + "\t</font>元";
                ( (TextView) layout.findViewById( R.id.total_goods_type_count ) ).setText( Html.fromHtml( p_count ) );
                ( (TextView) layout.findViewById( R.id.total_money ) ).setText( Html.fromHtml( p_price ) );
            } else
            {
                layout.findViewById( R.id.no_content ).setVisibility( View.VISIBLE );
                layout.findViewById( R.id.bottom_layout ).setVisibility( View.GONE );
                layout.findViewById( R.id.show_right ).setVisibility( View.GONE );
            }
        } else
        {
            ToastUtil.showToast( getActivity(), "获取购物车失败,请稍后再试" );
            layout.findViewById( R.id.no_content ).setVisibility( View.VISIBLE );
            layout.findViewById( R.id.bottom_layout ).setVisibility( View.GONE );
            layout.findViewById( R.id.show_right ).setVisibility( View.GONE );
        }
    }

    /**
     * Empties the list the adapter reads and shows the empty state; result keeps its old totals.
     */
    public void clear()
    {
    	data = new ArrayList<MyCartModel.CartItem>();
    	adapter.notifyDataSetChanged();
    	layout.findViewById( R.id.no_content ).setVisibility( View.VISIBLE );
        layout.findViewById( R.id.bottom_layout ).setVisibility( View.GONE );
    }
    
    @Override
    public void onClick( View v )
    {
        switch( v.getId() )
        {
            // Checkout goes through a payment type request first; navigation happens only in
            // returnPayTypeTask.
            case R.id.to_order:
                PayTypeTask payTask = new PayTypeTask( null, this, null );
                payTask.execute();
                break;
            case R.id.show_left:
                if( fromProduct )
                {
                    getActivity().finish();
                } else
                {
                    SwitchUtil.showLeftClick();
                }
                break;
            case R.id.show_right:
                // The same button both enters and leaves edit mode. Leaving commits every local
                // change in one CartUpdateTask call. Entering disables checkout until
                // cartUpdatTaskCallBack reports success.
                if( adapter.getEdit() )
                {
                    adapter.setEdit( false );
                    CartUpdateTask cartUpdate = new CartUpdateTask( this, data );
                    cartUpdate.execute();

                } else
                {
                    adapter.setEdit( true );
                    TextView edit = (TextView) layout.findViewById( R.id.show_right );
                    edit.setText( "完成" );
                    updateCartBtn.setBackgroundResource( R.drawable.jiesuan_inable_button );
                    updateCartBtn.setPadding( 0, 0, 0, 0 );
                    updateCartBtn.setClickable( false );
                }
                break;
        }
    }

    /**
     * Reads the outer data field on every call, so whatever list is assigned there is what the
     * next redraw shows.
     */
    class MyListViewAdapter extends BaseAdapter
    {
        private boolean	isEdit	= false;
        private boolean	okay	= true;

        @Override
        public int getCount()
        {
            return data.size();
        }

        @Override
        public Object getItem( int position )
        {
            return data.get( position );
        }

        @Override
        public long getItemId( int position )
        {
            return 0;
        }

        public boolean getEdit()
        {
            return isEdit;
        }

        /**
         * Toggling edit mode redraws all rows.
         */
        public void setEdit( boolean isEdit )
        {
            this.isEdit = isEdit;
            notifyDataSetChanged();
        }

        /**
         * Standard holder reuse: a new row inflates shopping_cart_item and stores a ViewHold as
         * its tag, and a recycled row just reads the tag back.
         */
        public View getView( int position, View convertView, ViewGroup parent )
        {
            ViewHold hold = null;
            if( convertView == null)
            {
                convertView = getActivity().getLayoutInflater().inflate( R.layout.shopping_cart_item, null );
                hold = new ViewHold();
                hold.name = (TextView) convertView.findViewById( R.id.p_name );
                hold.price = (TextView) convertView.findViewById( R.id.p_price );
                hold.count = (TextView) convertView.findViewById( R.id.p_count );
                hold.shop_pic = (ImageView) convertView.findViewById( R.id.shop_pic );
                hold.layout = (LinearLayout) convertView.findViewById( R.id.right_layout );
                hold.itemLayout = (LinearLayout) convertView.findViewById( R.id.cart_item_attr );
                hold.addBtn = (Button) convertView.findViewById( R.id.add );
                hold.pcount = (TextView) convertView.findViewById( R.id.count );
                hold.minBtn = (Button) convertView.findViewById( R.id.min );
                hold.delBtn = (Button) convertView.findViewById( R.id.del );

                convertView.setTag( hold );
            } else
            {
                hold = (ViewHold) convertView.getTag();
            }

            final CartItem item = (CartItem) getItem( position );
            hold.name.setText( item.name );
            hold.price.setText( Html.fromHtml( "价格 : <font color='#F25C54'>\t¥" + item.productPrice + "\t</font>" ) );
            hold.count.setText( "数量 : " + item.count );
            // pcount is the number between the plus and minus buttons; count is the read-only
            // quantity label.
            hold.pcount.setText( "" + item.count );
            
            imageLoader.DisplayImage( item.img, hold.shop_pic );
            if( isEdit )
            {
                hold.layout.setVisibility( View.VISIBLE );
            } else
            {
                // INVISIBLE rather than GONE keeps the space of the edit controls, so rows keep
                // their width when edit mode toggles.
                hold.layout .setVisibility( View.INVISIBLE );
            }
            System.out.println(item.property);
            // Recycled rows still hold the property views of their previous item, so these are
            // cleared before any are added.
            hold.itemLayout.removeAllViews();
            if( StringUtil.isNotBlank( item.property ) )
            {
                if( okay )
                {
                    // Newlines and semicolons both separate entries. For example
                    // "color:red\nsize:L;fit:A" gives three entries: two on the first line and one
                    // on the second.
                    String property = item.property.replaceAll( "\n", ";" );
                    String[] arr = property.split( ";" );
                    // 动态添加属性，每行两个
                    int count = 0;
                    LinearLayout newLayout = null;
                    for( String v : arr )
                    {
                        // Each even index starts a new horizontal line, so each line holds at most
                        // two entries.
                        if( count % 2 == 0 )
                        {
                            LayoutParams newLayoutParams =
                                new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                            newLayout = new LinearLayout( getActivity() );
                            newLayout.setHorizontalGravity( Gravity.NO_GRAVITY );
                            hold.itemLayout.addView( newLayout, newLayoutParams );
                        }
                        LayoutParams newLayoutParams =
                            new LayoutParams( LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT );
                        TextView newTextView = new TextView( getActivity() );
                        newTextView.setText( v );
                        newTextView.setTextSize( 12 );
                        newTextView.setTextColor( getResources().getColorStateList( R.color.reserve_text_color ) );
                        if( count % 2 != 0 )
                        {
                            // The second entry on a line gets a 10dp left margin, converted to
                            // pixels by density; at density 2 that is 20px.
                            newLayoutParams.setMargins( (int) ( 10 * MBoxApplication.density ), 0, 0, 0 );
                        }
                        newLayout.addView( newTextView, newLayoutParams );
                        count++ ;
                    }
                }
            }
            // Handlers capture the item id rather than the position and look it up in data when
            // clicked, because removals shift positions after the row was bound.
            final int id = item.id;
            hold.addBtn.setOnClickListener( new OnClickListener()
            {
                public void onClick( View view )
                {
                    for( int i = 0; i < data.size(); i++ )
                    {
                        if( id == data.get( i ).id )
                        {
                            // Adds one unit and adds one unit price to the running total. For
                            // example 59.90 plus 12.50 shows "72.40". result.total is not changed
                            // here.
                            data.get( i ).count = data.get( i ).count + 1;
                            BigDecimal totalPrice = result.price;
                            totalPrice = totalPrice.add( data.get( i ).productPrice );
                            result.price = totalPrice;
                            // "##0.00" always gives two decimals and at least one integer digit,
                            // so 5 shows as "5.00".
                            DecimalFormat fnum = new DecimalFormat( "##0.00" );
                            String p_price = "总价<font color='#F25C54'>\t¥" + fnum.format( totalPrice ) + "\t</font>元";
                            ( (TextView) layout.findViewById( R.id.total_money ) ).setText( Html.fromHtml( p_price ) );
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } );
            hold.minBtn.setOnClickListener( new OnClickListener()
            {
                public void onClick( View view )
                {
                    for( int i = 0; i < data.size(); i++ )
                    {
                        if( id == data.get( i ).id )
                        {
                            // The count never goes below 1; pressing minus at 1 asks to delete the
                            // item instead.
                            if( data.get( i ).count > 1 )
                            {
                                data.get( i ).count = data.get( i ).count - 1;
                                BigDecimal totalPrice = result.price;
                                totalPrice = totalPrice.subtract( data.get( i ).productPrice );
                                result.price = totalPrice;
                                DecimalFormat fnum = new DecimalFormat( "##0.00" );
                                String p_price = "总价<font color='#F25C54'>\t¥" + fnum.format( totalPrice ) + "\t</font>元";
                                ( (TextView) layout.findViewById( R.id.total_money ) ).setText( Html.fromHtml( p_price ) );
                            } else
                            {
                                showConfirmDialog( id );
                            }
                            // Redraws in both branches so pcount and the count label show the new
                            // value.
                            adapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            } );
            hold.delBtn.setOnClickListener( new OnClickListener()
            {
                public void onClick( View view )
                {
                    showConfirmDialog( id );
                }
            } );
            // The listener does nothing, but setting one makes the row clickable, so a tap on it
            // has no effect.
            convertView.setOnClickListener( new OnClickListener()
            {
                @Override
                public void onClick( View v )
                {
                }
            } );
            return convertView;
        }
    }

    /**
     * Holds one row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHold
    {
        TextView	name;
        TextView	price;
        TextView	count;
        TextView	pcount;

        ImageView	shop_pic;
        LinearLayout	layout;
        LinearLayout itemLayout;
        Button		addBtn;
        Button		minBtn;
        Button		delBtn;
    }

    /**
     * A -1 code or a null list only shows a toast. Otherwise the payment types and this fragment
     * are stored on MBoxApplication, and the confirmation activity starts with the items and
     * totals.
     */
    public void returnPayTypeTask( Integer code, List<PayTypeModel> result )
    {
        if( code == -1 )
        {
            ToastUtil.showToast( getActivity(), "系统异常,请稍后再试" );
        } else
        {
            if( result == null )
            {
                ToastUtil.showToast( getActivity(), "系统异常,请稍后再试" );
            } else
            {
                MBoxApplication.payType = result;
                payType = result;
                MBoxApplication.cart = this;
                Intent intent = new Intent( getActivity(), cn.ixritia.mmi.mbox_zhongguosw.module.center.cart.CartMakeSureAcitity.class );
                // The cast needs the runtime list in data to be Serializable, otherwise it throws
                // ClassCastException.
                intent.putExtra( "cartItem", (Serializable) data );
                // The price is sent as BigDecimal.toString and the total as a decimal string, not
                // as numbers.
                intent.putExtra( "totlePrice", this.result.price.toString() );
                intent.putExtra( "totleNum", "" + this.result.total );
                intent.putExtra( "submittype", submittype );
                startActivity( intent );
            }
        }
    }

    /**
     * Asks before removing the item with this id. Only the positive button changes the cart, and
     * the negative button just closes the dialog.
     */
    private void showConfirmDialog( final int id )
    {
        // 为确定对话框设置内容。
        final SimpleCommonDialog dialog = new SimpleCommonDialog( getActivity() );
        dialog.setTitle( "提示" );
        dialog.setMessage( "确定删除这件商品吗?" );
        dialog.setPositive( "确     定" );

        dialog.setPosListener( new OnClickListener()
        {
            public void onClick( View v )
            {
                // The dialog closes before the list is searched, so it closes even if the id is no
                // longer present.
                dialog.dismiss();
                for( int i = 0; i < data.size(); i++ )
                {
                    if( id == data.get( i ).id )
                    {
                        // result.total drops by one for each removed item, whatever that item's
                        // count. At zero the empty state is shown and the labels are left as they
                        // were.
                        result.total = result.total - 1;
                        if( result.total == 0 )
                        {
                            layout.findViewById( R.id.no_content ).setVisibility( View.VISIBLE );
                            layout.findViewById( R.id.bottom_layout ).setVisibility( View.GONE );
                            data.remove( i );
                            adapter .notifyDataSetChanged();
                        } else
                        {
                            String p_count = "共<strong> " + result.total + " </strong>件商品";
                            BigDecimal totalPrice = result.price;
                            // Takes away the whole line: unit price times count. For example 12.50
                            // × 3 taken from 100.00 leaves 62.50. The subtraction comes before
                            // data.remove(i), which still needs the item.
                            totalPrice = totalPrice.subtract( data.get( i ).productPrice .multiply( new BigDecimal( data.get( i ).count ) ) );
                            DecimalFormat fnum = new DecimalFormat( "##0.00" );
                            result.price = totalPrice;
                            String p_price = "总价<font color='#F25C54'>\t¥" + fnum.format( totalPrice ) + "\t</font>元";
                            ( (TextView) layout.findViewById( R.id.total_goods_type_count ) ).setText( Html.fromHtml( p_count ) );
                            ( (TextView) layout.findViewById( R.id.total_money ) ).setText( Html.fromHtml( p_price ) );
                            data.remove( i );
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    }
                }
            }
        } );

        dialog.setNegative( "取      消 " );
        dialog.setNegListener( new OnClickListener()
        {
            public void onClick( View v )
            {
                dialog.dismiss();
            }
        } );
        dialog.show();
    }
}
