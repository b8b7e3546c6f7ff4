/*
 * Represents one post comment, with a nested list of child comments of the same type and a second
 * set of send-prefixed sender, time and content fields. The object can be passed between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor share one fixed field
 * order, with the child list written in the middle, and CREATOR calls that constructor when the
 * platform rebuilds an instance. Apart from the child list, every field is a String, so ids,
 * floor, times and flags stay as text.
 */
package com.lanlalor.djwplatform.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 帖子评论
 */
public class PostComment implements Parcelable {

	private String parentId;

	private String parentMemberName;

	private String commentTime;

	private String commentTxt;

	private String memberId;

	private String bizName;

	private String bizNo;

	private String headImgUrl;

	private String memberName;

	private String id;

	/**
	 * Held as text; nothing here sorts comments by it, and ordering by it needs the caller to
	 * parse it.
	 */
	private String floor;

	/**
	 * Children are PostComment objects too, so a reply tree of any depth fits. The list is null on
	 * a newly built instance but never null after reading from a parcel.
	 */
	private ArrayList<PostComment> childCommentList;

	private String is_my; // 是否我的评论

	private String contentType;
	private String isVip;
	private String sendMemberId;
	private String sendMemberVip;
	private String sendTime;
	private String sendContent;
	private String sendMemberHeadImgUrl;
	private String sendMemberName;

	/**
	 * postId and commentId are stored separately from id and parentId; nothing here keeps them in
	 * sync.
	 */
	private String postId;
	private String commentId;
	private String isMypost;

	public String getIs_my() {
		return is_my;
	}

	public void setIs_my(String is_my) {
		this.is_my = is_my;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getParentMemberName() {
		return parentMemberName;
	}

	public void setParentMemberName(String parentMemberName) {
		this.parentMemberName = parentMemberName;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public String getCommentTxt() {
		return commentTxt;
	}

	public void setCommentTxt(String commentTxt) {
		this.commentTxt = commentTxt;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getBizName() {
		return bizName;
	}

	public void setBizName(String bizName) {
		this.bizName = bizName;
	}

	public String getBizNo() {
		return bizNo;
	}

	public void setBizNo(String bizNo) {
		this.bizNo = bizNo;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public ArrayList<PostComment> getChildCommentList() {
		return childCommentList;
	}

	public void setChildCommentList(ArrayList<PostComment> childCommentList) {
		this.childCommentList = childCommentList;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getIsVip() {
		return isVip;
	}

	public void setIsVip(String isVip) {
		this.isVip = isVip;
	}

	public String getSendMemberId() {
		return sendMemberId;
	}

	public void setSendMemberId(String sendMemberId) {
		this.sendMemberId = sendMemberId;
	}

	public String getSendMemberVip() {
		return sendMemberVip;
	}

	public void setSendMemberVip(String sendMemberVip) {
		this.sendMemberVip = sendMemberVip;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getSendContent() {
		return sendContent;
	}

	public void setSendContent(String sendContent) {
		this.sendContent = sendContent;
	}

	public String getSendMemberName() {
		return sendMemberName;
	}

	public void setSendMemberName(String sendMemberName) {
		this.sendMemberName = sendMemberName;
	}

	public String getSendMemberHeadImgUrl() {
		return sendMemberHeadImgUrl;
	}

	public void setSendMemberHeadImgUrl(String sendMemberHeadImgUrl) {
		this.sendMemberHeadImgUrl = sendMemberHeadImgUrl;
	}

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	public String getIsMypost() {
		return isMypost;
	}

	public void setIsMypost(String isMypost) {
		this.isMypost = isMypost;
	}

	@Override
	public int describeContents() {
		// Nothing written here is a file descriptor, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Field order is the wire format and must match the Parcel constructor exactly. Moving the
		// child list, for instance, would make every later string read from the wrong slot.
		dest.writeString(parentId);
		dest.writeString(parentMemberName);
		dest.writeString(commentTime);
		dest.writeString(commentTxt);
		dest.writeString(memberId);
		dest.writeString(bizName);
		dest.writeString(bizNo);
		dest.writeString(headImgUrl);
		dest.writeString(memberName);
		dest.writeString(id);
		dest.writeString(floor);
		// writeList writes the element count, then each element through writeValue. For a
		// Parcelable, writeValue stores the class name and calls its writeToParcel, so nested
		// replies are written recursively.
		dest.writeList(childCommentList);
		dest.writeString(is_my);
		dest.writeString(contentType);
		dest.writeString(isVip);
		dest.writeString(sendMemberId);
		dest.writeString(sendMemberVip);
		dest.writeString(sendTime);
		dest.writeString(sendContent);
		dest.writeString(sendMemberHeadImgUrl);
		dest.writeString(sendMemberName);
		dest.writeString(postId);
		dest.writeString(commentId);
		dest.writeString(isMypost);
	}

	/**
	 * Needed because the Parcel constructor would otherwise remove the implicit no-argument one;
	 * every field, including childCommentList, starts null.
	 */
	public PostComment() {
	}

	protected PostComment(Parcel in) {
		parentId = in.readString();
		parentMemberName = in.readString();
		commentTime = in.readString();
		commentTxt = in.readString();
		memberId = in.readString();
		bizName = in.readString();
		bizNo = in.readString();
		headImgUrl = in.readString();
		memberName = in.readString();
		id = in.readString();
		floor = in.readString();
		// A fresh list is made first because readList fills an existing list rather than returning
		// one.
		this.childCommentList = new ArrayList<PostComment>();
		// PostComment's own class loader lets the reader resolve the class name stored for each
		// child and rebuild it through CREATOR.
		in.readList(this.childCommentList, PostComment.class.getClassLoader());
		is_my = in.readString();
		contentType = in.readString();
		isVip = in.readString();
		sendMemberId = in.readString();
		sendMemberVip = in.readString();
		sendTime = in.readString();
		sendContent = in.readString();
		sendMemberHeadImgUrl = in.readString();
		sendMemberName = in.readString();
		postId = in.readString();
		commentId = in.readString();
		isMypost = in.readString();
	}

	/**
	 * Android finds this field by the name CREATOR, both for a top-level comment and for each
	 * nested child that readList rebuilds.
	 */
	public static final Parcelable.Creator<PostComment> CREATOR = new Parcelable.Creator<PostComment>() {
		@Override
		public PostComment createFromParcel(Parcel source) {
			return new PostComment(source);
		}

		@Override
		public PostComment[] newArray(int size) {
			return new PostComment[size];
		}
	};
}
