/*
 * Builds one list row per user message: an avatar and name header, the send time, the content, an
 * unread marker and a set of action buttons chosen by the message type. Each action button opens a
 * dialog through mCommondDialog, and the result comes back through a
 * CommondDialog.OnResultListener. On success, sending or replying notifies the
 * OnUserMessageChangeListener, while agreeing or deleting removes the row from mDatas and
 * refreshes the list. Errors from every dialog go to ResultHandler. Row views are recycled with a
 * ViewHolder kept in the view's tag, and all click handlers share the mPosition field to know
 * which row was clicked.
 */
package cn.jalmerel.dianwo.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jalmerel.dianwo.R;
import cn.jalmerel.dianwo.base.BaseApplication;
import cn.jalmerel.dianwo.base.BaseObjectListAdapter;
import cn.jalmerel.dianwo.dialog.CommondDialog;
import cn.jalmerel.dianwo.dialog.ReportDialog;
import cn.jalmerel.dianwo.dialog.SendUserMessageDialog;
import cn.jalmerel.dianwo.model.BaseModel;
import cn.jalmerel.dianwo.model.QueryResult;
import cn.jalmerel.dianwo.model.UserMessage;
import cn.jalmerel.dianwo.model.ViewUserInfo;
import cn.jalmerel.dianwo.userinfo.UserMainActivity;
import cn.jalmerel.dianwo.utils.PhotoUtils;

import java.util.List;

public class UserMessageAdapter extends BaseObjectListAdapter {
	

	/**
	 * Index of the row whose button was clicked last. Every handler of every row writes it before
	 * opening a dialog. The agree and delete callbacks read it again when their dialog succeeds,
	 * so they act on whichever row was clicked most recently.
	 */
	private int mPosition;
	public interface OnUserMessageChangeListener {
		public void OnUserMessageChange();
	}

	/**
	 * Told when a message was sent or replied to successfully. It may be null, and each use checks
	 * for that first.
	 */
	OnUserMessageChangeListener mOnUserMessageChangeListener;

	/**
	 * The listener may be null; the adapter then only updates its own list, after agree and
	 * delete.
	 */
	public UserMessageAdapter(BaseApplication app, Context context,
			List<? extends BaseModel> infos,
			OnUserMessageChangeListener OnUserMessageChangeListener) {
		super(app, context, infos);
		this.mOnUserMessageChangeListener = OnUserMessageChangeListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A recycled row still shows its previous item's text, images and button visibility. For
		// this reason, every path below sets the header, the unread marker and all five buttons
		// again.
		if (convertView == null) {

			convertView = mInflater.inflate(R.layout.listitem_message, null);

			holder = new ViewHolder();

			holder.root = (RelativeLayout) convertView
					.findViewById(R.id.message_item_layout_root);

			holder.mIvAvatar = (ImageView) convertView
					.findViewById(R.id.message_item_iv_avatar);

			holder.mIvNewMessage = (ImageView) convertView
					.findViewById(R.id.message_item_iv_newmessage);

			holder.mHtvTime = (TextView) convertView
					.findViewById(R.id.message_item_htv_time);
			holder.mHtvNike = (TextView) convertView
					.findViewById(R.id.message_item_htv_nike);
			holder.mHtvContent = (TextView) convertView
					.findViewById(R.id.message_item_htv_content);
			holder.mHtvCommondDel = (TextView) convertView
					.findViewById(R.id.message_item_htv_commond_del);
			holder.mHtvCommondRemessage = (TextView) convertView
					.findViewById(R.id.message_item_htv_commend_remessage);
			holder.mHtvCommondAgree = (TextView) convertView
					.findViewById(R.id.message_item_htv_commond_agree);
			holder.mHtvCommondReport = (TextView) convertView
					.findViewById(R.id.message_item_htv_commond_report);
			holder.mHtvCommondSendMessage = (TextView) convertView
					.findViewById(R.id.message_item_htv_commond_sendmessage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final UserMessage message = (UserMessage) getItem(position);

		// Type 1, or a message with neither sender nor receiver, is shown as a system message.
		if (message.MessageType == 1 || (message.SendMessageUserInfo == null && message.ReceiveMessageUserInfo == null)) {
			// System rows use a fixed local icon, rounded with the same radius of 180 as user
			// avatars.
			holder.mIvAvatar.setImageBitmap(PhotoUtils.toRoundCorner(
					BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.ic_common_def_message), 180));

			holder.mHtvNike.setText("系统消息");
		} else {
			// The default photo is decoded first and stays visible until the remote small photo,
			// if any, is loaded over it.
			holder.mIvAvatar.setImageBitmap(PhotoUtils.toRoundCorner(BitmapFactory.decodeResource(
					mContext.getResources(),
					message.GetShowUserInfo().GetUserDefaultPhoto(1)), 180));

			// An empty small-photo URL leaves the default image in place.
			if (!"".equals(message.GetShowUserInfo().UserPhotoSmall)) {
				mApplication
						.SetUrlImage(holder.mIvAvatar,
								message.GetShowUserInfo().UserPhotoSmall, true, 180);
			}

			holder.mHtvNike.setText(message.GetShowUserInfo().ShowUserName);
		}

		holder.mHtvTime.setText(message.SendTime);
		holder.mHtvContent.setText(message.MessageContent);

		holder.mHtvCommondSendMessage
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The handler does not use the message captured during binding. It reads
						// the item again from the list at the row's final position.
						mPosition = position;
						
						UserMessage message = (UserMessage) getItem(mPosition);
						
						mCommondDialog
								.showSendMessageDialog(
										message.GetShowUserInfo(),
										new SendUserMessageDialog(mContext),
										new CommondDialog.OnResultListener() {

											@Override
											public void onOk(QueryResult result,
													Class<?> model) {

												// Success only notifies the owner; this adapter does
												// not change its list for a sent message.
												if (mOnUserMessageChangeListener != null) {
													mOnUserMessageChangeListener
															.OnUserMessageChange();
												}
											}

											@Override
											public void onErr(QueryResult result,
													Class<?> model) {
												ResultHandler(result, model);
											}

											@Override
											public void onCancel() {

											}
										});
					}

				});

		holder.mHtvCommondRemessage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPosition = position;
				
				UserMessage message = (UserMessage) getItem(mPosition);
				
				ViewUserInfo mPeople = message.GetShowUserInfo();

				// A reply dialog is opened only when the message has a user to answer; otherwise
				// the click does nothing.
				if (mPeople != null) {
					
					mCommondDialog.showSendMessageDialog(mPeople,
							new SendUserMessageDialog(mContext),
							new CommondDialog.OnResultListener() {

								@Override
								public void onOk(QueryResult result,
										Class<?> model) {

									if (mOnUserMessageChangeListener != null) {
										mOnUserMessageChangeListener
												.OnUserMessageChange();
									}
								}

								@Override
								public void onErr(QueryResult result,
										Class<?> model) {
									ResultHandler(result, model);
								}

								@Override
								public void onCancel() {

								}
							});
				}
			}
		});

		holder.mHtvCommondReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mPosition = position;
				
				UserMessage message = (UserMessage) getItem(mPosition);
				
				ViewUserInfo mPeople = message.GetShowUserInfo();

				// A successful report leaves the list unchanged; only errors are handled.
				mCommondDialog
						.showReportDialog(mPeople, new ReportDialog(mContext),
								new CommondDialog.OnResultListener() {

									@Override
									public void onOk(QueryResult result,
											Class<?> model) {
									}

									@Override
									public void onErr(QueryResult result,
											Class<?> model) {
										ResultHandler(result, model);
									}

									@Override
									public void onCancel() {

									}
								});
			}
		});
		
		holder.mHtvCommondAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mPosition = position;
				UserMessage message = (UserMessage) getItem(mPosition);
				
				final ViewUserInfo mPeople = message.GetShowUserInfo();

				// Passes the message id together with the user, so the dialog can act on this
				// specific message.
				mCommondDialog.showAddFriendDialog(
						message.UserMessageId,
						mPeople, false, true, new CommondDialog.OnResultListener() {

							@Override
							public void onOk(QueryResult result,
									Class<?> model) {

								// Removes the row at mPosition as it is when the dialog succeeds,
								// then redraws the list so the accepted message disappears.
								mDatas.remove(mPosition);
								
								notifyDataSetChanged();

							}

							@Override
							public void onErr(QueryResult result,
									Class<?> model) {
								ResultHandler(result, model);
							}

							@Override
							public void onCancel() {

							}
						});
			}
		});

		holder.mHtvCommondDel.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View v) {

				mPosition = position;
				
				UserMessage message =  (UserMessage) getItem(mPosition);
				
				// The dialog receives the message id; the row leaves the list only after onOk.
				mCommondDialog.showDeleteMessageDialog(
						message.UserMessageId, new CommondDialog.OnResultListener() {

							@Override
							public void onOk(QueryResult result, Class<?> model) {

								// Removes the row by the shared mPosition, as the agree callback
								// does, then refreshes the list.
								mDatas.remove(mPosition);
								notifyDataSetChanged();
							}

							@Override
							public void onErr(QueryResult result,
									Class<?> model) {
								ResultHandler(result, model);
							}

							@Override
							public void onCancel() {

							}

						});
			}
		});

		// Which action buttons are shown depends on the message type. A message without a user
		// gets the system message's buttons, as it got its header above.
		switch (message.GetShowUserInfo() == null ? 1 : message.MessageType) {

		// A system message can only be deleted.
		case 1:

			holder.mHtvCommondDel.setVisibility(View.VISIBLE);

			holder.mHtvCommondRemessage.setVisibility(View.GONE);

			holder.mHtvCommondAgree.setVisibility(View.GONE);

			holder.mHtvCommondSendMessage.setVisibility(View.GONE);

			holder.mHtvCommondReport.setVisibility(View.GONE);

			break;

		// Type 2 offers delete, agree, send message and report, but no reply.
		case 2:

			holder.mHtvCommondDel.setVisibility(View.VISIBLE);

			holder.mHtvCommondRemessage.setVisibility(View.GONE);

			holder.mHtvCommondAgree.setVisibility(View.VISIBLE);

			holder.mHtvCommondSendMessage.setVisibility(View.VISIBLE);

			holder.mHtvCommondReport.setVisibility(View.VISIBLE);

			break;

		// Type 3 offers delete and send message only.
		case 3:

			holder.mHtvCommondDel.setVisibility(View.VISIBLE);

			holder.mHtvCommondRemessage.setVisibility(View.GONE);

			holder.mHtvCommondAgree.setVisibility(View.GONE);

			holder.mHtvCommondSendMessage.setVisibility(View.VISIBLE);

			holder.mHtvCommondReport.setVisibility(View.GONE);

			break;

		// Types 100 and 200 share one branch, and both rewrite the header set above. For example,
		// when IsSend is 1 the row shows send message and a "sent to (name)" header. Otherwise it
		// shows reply and report with a "received from (name)" header.
		case 100:

		case 200:

			holder.mHtvCommondDel.setVisibility(View.VISIBLE);

			holder.mHtvCommondAgree.setVisibility(View.GONE);

			if (message.IsSend == 1) {

				holder.mHtvCommondRemessage.setVisibility(View.GONE);

				holder.mHtvCommondSendMessage.setVisibility(View.VISIBLE);

				holder.mHtvNike.setText("发送给("
						+ message.GetShowUserInfo().ShowUserName + ")的消息");

				holder.mHtvCommondReport.setVisibility(View.GONE);

			} else {

				holder.mHtvCommondRemessage.setVisibility(View.VISIBLE);

				holder.mHtvCommondSendMessage.setVisibility(View.GONE);

				holder.mHtvNike.setText("收到("
						+ message.GetShowUserInfo().ShowUserName + ")的消息");

				holder.mHtvCommondReport.setVisibility(View.VISIBLE);

			}

			break;

		// An unknown type hides all five buttons, so the row only shows its header and content.
		default:

			holder.mHtvCommondDel.setVisibility(View.GONE);

			holder.mHtvCommondRemessage.setVisibility(View.GONE);

			holder.mHtvCommondAgree.setVisibility(View.GONE);

			holder.mHtvCommondSendMessage.setVisibility(View.GONE);

			holder.mHtvCommondReport.setVisibility(View.GONE);

			break;

		}

		// Tapping the row opens the user's page, with the user info passed as the "user" extra. A
		// row with no user does nothing.
		holder.root.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mPosition = position;
				UserMessage message = (UserMessage) getItem(mPosition);
				if (message.GetShowUserInfo() != null) {
					
					ViewUserInfo userInfo = message.GetShowUserInfo();
					
					Intent intent = new Intent(mContext,UserMainActivity.class);
					
					intent.putExtra("user", userInfo);
					
					startActivity(intent);
				}
			}
		});

		// The unread marker shows only for received messages (IsSend 0) that are not yet read
		// (IsRead 0). Messages the user sent never show it.
		if (message.IsRead == 0 && message.IsSend == 0) {
			holder.mIvNewMessage.setVisibility(View.VISIBLE);
		} else {
			holder.mIvNewMessage.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Keeps the views found once when a row is inflated, so a recycled row can be bound again
	 * without looking them up.
	 */
	class ViewHolder {
		RelativeLayout root;
		ImageView mIvAvatar, mIvNewMessage;
		TextView mHtvTime, mHtvNike, mHtvContent, mHtvCommondDel,
				mHtvCommondRemessage, mHtvCommondAgree, mHtvCommondReport,
				mHtvCommondSendMessage;
	}
}
