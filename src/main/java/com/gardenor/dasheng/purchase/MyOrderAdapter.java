/*
 * Renders each order as one list row with these parts: a header showing the time and a coloured
 * status label, one line per order item, money lines whose count depends on the status, a pay
 * footer shown only for unpaid orders, and an agreement link. Rows are recycled, so fillOrderItems
 * and fillMoneyItems inflate children when a container is short and hide spare children instead of
 * removing them. The adapter reads the caller's list directly, so the caller's changes appear
 * after notifyDataSetChanged. onClick handles the pay button and the agreement link using the
 * OrderInfo or URL stored in the view's tag.
 */
package com.gardenor.dasheng.purchase;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gardenor.dasheng.R;
import com.gardenor.dasheng.activity.GuideACACtivity;
import com.gardenor.dasheng.purchase.OrderListResponse.OrderInfo;
import com.gardenor.dasheng.purchase.OrderListResponse.OrderNotice;
import com.gardenor.dasheng.util.DensityUtil;

import java.util.List;

import skin.support.widget.SkinCompatButton;

public class MyOrderAdapter extends BaseAdapter implements View.OnClickListener{
    private List<OrderInfo> orderList = null;
    private Context context = null;

    /**
     * Keeps the caller's list by reference; getCount treats a null list as empty.
     */
    public MyOrderAdapter(Context context, List<OrderInfo> orderList){
        this.context = context;
        this.orderList = orderList;
    }


    @Override
    public int getCount() {
        return orderList == null ? 0 : orderList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

/**
 * 订单的状态
 */
public static final int STATUS_PAID = 1;//已支付
public static final int STATUS_UNPAID = 2;//待支付
public static final int STATUS_EXPIRED = 3;//已失效
public static final int STATUS_REFUNDED = 4;//已退款
public static final int STATUS_REFUND_APPLIED = 5;//已申请退款
public static final int STATUS_CLOSED = 6;//已失效
public static final int STATUS_UNKNOWN = -1;//未知状态
    
    @Override
    public int getViewTypeCount() {
    	return 6;
    }
    
    @Override
    public int getItemViewType(int position) {
        // Statuses 1 to 5 map to their own value; any other status, STATUS_CLOSED included,
        // reports STATUS_UNKNOWN.
        OrderInfo orderBean = orderList.get(position);
        return (orderBean.status>=STATUS_PAID && orderBean.status<=STATUS_REFUND_APPLIED) 
        		? orderBean.status : STATUS_UNKNOWN;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        OrderInfo orderBean = orderList.get(position);
        // Inflates item_order and binds a ViewHolder only for a new row. A recycled row reuses the
        // holder kept in its tag, together with the item and money children that earlier orders
        // left in its containers.
        if(convertView == null){
            convertView = View.inflate(context, R.layout.item_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }

        holder.tvTime.setText(orderBean.time);
        
        
        // getStatusInfo returns the label at index 0 and a hex colour at index 1. For example,
        // status 2 gives 待支付 in #F64E4E, and a status not in the switch gives an empty label in
        // #A6A6A6.
        String[] statusInfos = getStatusInfo(orderBean.status);
        holder.tvStatus.setText(statusInfos[0]);
        holder.tvStatus.setTextColor(Color.parseColor(statusInfos[1]));

        //添加订单中的combo项
        fillOrderItems(holder.llOrderItem, orderBean.extendList);
        
        //根据支付状态区分金额显示的多少
        fillMoneyItems(holder.llMoneyItem, orderBean.orderMoney, orderBean.payMoney, orderBean.leftMoney, orderBean.status);
        
        // Only unpaid orders show the footer; the order itself goes on the pay button's tag so
        // onClick knows which order to pay.
        if(orderBean.status == STATUS_UNPAID){
            
        	holder.rlBtn.setVisibility(View.VISIBLE);
        	holder.tvFlag.setBackground(context.getResources().getDrawable(R.drawable.bg_pay_status));
            
            holder.btSubmit.setTag(orderBean);
            holder.btSubmit.setOnClickListener(this);
        }else{
            holder.rlBtn.setVisibility(View.GONE);
            holder.vBtnLine.setVisibility(View.GONE);
        }
        
     // 显示协议
        holder.tvAgreement.setOnClickListener(this);
        // The agreement URL is carried in the tag; onClick opens it only when the tag is a
        // non-null String.
        holder.tvAgreement.setTag(orderBean.agreementUrl);// 协议地址
        
        return convertView;
    }


    static class ViewHolder {
        @BindView(R.id.tv_time)
        TextView tvTime;//订单时间
        @BindView(R.id.tv_status)
        TextView tvStatus;//订单状态
        @BindView(R.id.rl_time)
        RelativeLayout rlTime;//包含时间和状态的标题栏的布局
        @BindView(R.id.ll_order_item)
        LinearLayout llOrderItem;//订单内容区
        @BindView(R.id.v_order_line)
        View vOrderLine;//分割处的线
        @BindView(R.id.ll_money_item)
        LinearLayout llMoneyItem;//金额内容区
        @BindView(R.id.v_btn_line)
        View vBtnLine;//最后一个布局之前的分割线
        @BindView(R.id.tv_flag)
        TextView tvFlag;
        @BindView(R.id.btn_go_pay)
        SkinCompatButton btSubmit;//支付按钮
        @BindView(R.id.rl_btn)
        RelativeLayout rlBtn;//脚
        @BindView(R.id.tv_agreement)
        TextView tvAgreement;//合同

        ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }

    //根据订单的状态返回状态文字和颜色
    private String[] getStatusInfo(int status) {
        // STATUS_EXPIRED, STATUS_REFUNDED and STATUS_UNKNOWN keep the default colour;
        // STATUS_EXPIRED and STATUS_CLOSED share a label but differ in colour.
        String text = "";
        String color = "#A6A6A6";
        switch (status) {
            case STATUS_PAID:
                text = "已支付";
                color = "#09C501";
                break;
            case STATUS_UNPAID:
                text = "待支付";
                color = "#F64E4E";
                break;
                
            case STATUS_EXPIRED:
                text = "已失效";
                break;
            case STATUS_REFUNDED:
                text = "已退款";
                break;
            case STATUS_REFUND_APPLIED:
                text = "已申请退款";
                color = "#FFA300";
                break;
                
            case STATUS_CLOSED:
                text = "已失效";
                color = "#F64E4E";
                break;
            case STATUS_UNKNOWN:
                text = "未识别";
                break;
            default:
                break;
        }
        return new String[]{text, color};
    }
    
    /**
     * 填充订单列表 的item项
     * @param llOrderFooter 订单内容区
     */
    private void fillOrderItems(LinearLayout llOrderFooter, List<OrderNotice> data){
        if(data == null || data.size() == 0){
            return;
        }

        //因为复用，子view不一定全是可见的

        //获取已经添加的和现在需要的数量之差
        int dataCount = data.size();
        int childCount = llOrderFooter.getChildCount();

        // Adds children until there is one per item; for example, 1 existing child and 3 items
        // inflate 2 more.
        if(childCount < dataCount){ //已添加的少于现在的数量，需要再添加
            int addCount = dataCount - childCount;
            for(int i = 0; i < addCount; i++){
                llOrderFooter.addView(View.inflate(context, R.layout.item_order_combo, null));
            }
        }else if(childCount > dataCount){ //添加的超过数量了
    		// Surplus children from a longer earlier order are hidden so they can be reused; with
    		// 4 children and 2 items, children 2 and 3 are set to GONE.
    		for(int i = dataCount; i < childCount; i ++){
    			if (llOrderFooter.getChildAt(i)!=null) {
    				llOrderFooter.getChildAt(i).setVisibility(View.GONE);
				}
    		}
        }
        
        //将现有数据设置到view中
        for(int i = 0, length = data.size(); i < length; i++){
            OrderNotice orderNotice = data.get(i);

            // After the adjustment there are at least as many children as items, so getChildAt(i)
            // exists here. Each child is made visible again in case an earlier row hid it.
            View comboItem = llOrderFooter.getChildAt(i);
            comboItem.setVisibility(View.VISIBLE);

            ImageView ivTitle = (ImageView) comboItem.findViewById(R.id.iv_icon);
            TextView tvContent = (TextView) comboItem.findViewById(R.id.tv_content);
            TextView tvTime = (TextView) comboItem.findViewById(R.id.tv_order_time);

            // The icon comes from the item type through getIconRes, and the third text shows
            // validEnd.
            ivTitle.setImageDrawable(context.getResources().getDrawable(getIconRes(orderNotice.type)));
            tvContent.setText(orderNotice.content);
            tvTime.setText(orderNotice.validEnd);
        }
    }
    
    /*
     * 设置金额行
     */
    private void setMoneyLine(TextView tvTitle, TextView tvMoney, String titleContent, int colorResId, String moneyContent) {
    	tvTitle.setText(titleContent);
        // The amount is shown after a ￥ sign and a space; the colour is a resource id resolved
        // through the context.
        tvMoney.setText("￥ "+moneyContent );
        tvMoney.setTextColor(context.getResources().getColor(colorResId));
    	
    }

    private void fillMoneyItems(LinearLayout llMoneyItem, String orderMoney, String payMoney, String leftMoney, int status) {
    	int childCount = llMoneyItem.getChildCount();
    	
    	/*
    	 * 待支付或已失效的状态显示三行金额，
    	 * 其余状态只显示一行订单金额，多余的行隐藏以便复用
    	 */
		if ( status == STATUS_UNPAID || status == STATUS_CLOSED) {
			// Unpaid and closed orders need three money rows; for example, a recycled row with 1
			// child inflates 2 more.
			if (childCount < 3) {
				// 差几个
				int addCount = 3 - childCount;
				for(int i = 0; i < addCount; i++){
		            llMoneyItem.addView(View.inflate(context, R.layout.item_order_money, null));
		        }
			}
			
			 // Rows 0 to 2 show the order amount, the paid amount and the unpaid amount, all at
			 // 14sp. Only the unpaid amount of an unpaid order uses color_FD4100; every other line
			 // uses color_999999.
			 for(int i = 0; i < 3; i++){
		            View comboItem = llMoneyItem.getChildAt(i);

		            TextView tvTitle = (TextView) comboItem.findViewById(R.id.tv_money_title);
		            TextView tvMoney = (TextView) comboItem.findViewById(R.id.tv_money_num);
		            tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		          
			            if (i == 0) {
			            	setMoneyLine(tvTitle, tvMoney, "订单金额", R.color.color_999999, orderMoney);
				            
			            }else if(i==1){
			            	// 支付金额
			            	setMoneyLine(tvTitle, tvMoney, "已付金额", R.color.color_999999, payMoney);
			            	
			            }
			            else if (i==2) {
			            	// 欠费金额
			            	setMoneyLine(tvTitle, tvMoney, "未付金额", 
			            			status == STATUS_UNPAID ? R.color.color_FD4100 : R.color.color_999999,
			            					leftMoney);
			            	
			            }
		        }
		}else {
			// For any other status, every existing child is hidden and child 0 is then shown
			// alone; an empty container first gets one row inflated.
			if (childCount>0) {
				for(int i = 0; i < childCount; i++){
					llMoneyItem.getChildAt(i).setVisibility(View.GONE);
				}
			}else {
				llMoneyItem.addView(View.inflate(context, R.layout.item_order_money, null));
			}
			
			View containerItem = llMoneyItem.getChildAt(0);//只取第一个
			containerItem.setVisibility(View.VISIBLE);
			TextView tvTitle = (TextView) containerItem.findViewById(R.id.tv_money_title);
			TextView tvMoney = (TextView) containerItem.findViewById(R.id.tv_money_num);
			
			tvTitle.setText("订单金额");
			tvMoney.setText("￥ "+orderMoney );
			// The single-line form uses color_1E1E1E at 15sp, so a row reused from a three-line
			// order has its first line's colour and size reset here.
			tvMoney.setTextColor(context.getResources().getColor(R.color.color_1E1E1E));
			tvMoney.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			
		}
    }

    //根据不同的type选择不同的icon
    private int getIconRes(int type){
        // Maps item type 1 to the month icon, 2 to point, 3 to class hour and 4 to open class; any
        // other type falls back to icon_other.
        return (type == TYPE_POINT ? R.drawable.icon_point :
                (type == TYPE_MONTH ? R.drawable.icon_month :
                    (type == TYPE_OPEN_CLASS ? R.drawable.icon_open_class :
                        (type == TYPE_CLASS_HOUR ? R.drawable.icon_class_hour : R.drawable.icon_other))));
    }

    private static final int TYPE_POINT = 2;
    private static final int TYPE_MONTH = 1;
    private static final int TYPE_OPEN_CLASS = 4;
    private static final int TYPE_CLASS_HOUR = 3;

    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.btn_go_pay:
    		 // The tag is the OrderInfo set in getView, which sets it only for unpaid orders; the
    		 // order's total, remaining amount and id are passed to PayOrderActivity.
    		 OrderInfo orderBean = (OrderInfo)v.getTag();
    	     Intent payIntent = new Intent(context, PayOrderActivity.class);
    	     payIntent.putExtra("all_number", orderBean.orderMoney);
    	     payIntent.putExtra("left_number", orderBean.leftMoney);
    	     payIntent.putExtra("order_id", orderBean.orderId);
    	     context.startActivity(payIntent);
    		break;
    	case R.id.tv_agreement:
    		Object tag = v.getTag();
    		// The URL is opened through DensityUtil.openGuidePage with an empty title.
    		if (tag != null && tag instanceof String) {
    			String url = (String) tag;
    			GuideACACtivity.Params param = new GuideACACtivity.Params();
    			param.url = url;
    			param.title = "";
    			DensityUtil.openGuidePage(context, param);
			}
    		break;
    	}
    }

}
