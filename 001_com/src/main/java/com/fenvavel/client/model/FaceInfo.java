/*
 * Holds one person entry (id, avatar URL, name, remark, push flag, update time and read flag) plus
 * state for clustering, checking and merging. New objects start as read. Equality uses face_id
 * alone, and the natural ordering puts unread entries first and then newer times first.
 */
package com.fenvavel.client.model;

import java.io.Serializable;

public class FaceInfo implements Serializable, Comparable<FaceInfo> {
	
	/** 人员ID */
	private String	face_id;
	
	/** 人员头像 */
	private String	image_url;
	
	/** 人员姓名 */
	private String	name;

	/** 人员备注 */
	private String	remark;

	/** 事件提醒 */
	private int 	event_push;
	
	/** 更新时间 */
	private int		time;
	
	/** 是否已读 */
	private boolean isRead=true;

	private int cluster;//用来做聚类的下标
	
	private boolean isChecked;
	
	private int mergeType;//合并类型

	public FaceInfo() {

	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof FaceInfo)) {
			return false;
		}
		FaceInfo faceInfo = (FaceInfo) o;
		// A null face_id never matches, so such an object equals only itself, through the
		// reference check above.
		return face_id != null && face_id.equals(faceInfo.getFaceId());
	}

	public String getFaceId() {
		return face_id;
	}

	public void setFaceId(String faceId) {
		this.face_id = faceId;
	}

	public String getImageUrl() {
		return image_url;
	}

	public void setImageUrl(String imageUrl) {
		this.image_url = imageUrl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getEvent_push() {
		return event_push;
	}

	public void setEvent_push(int event_push) {
		this.event_push = event_push;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public boolean isRead(){
		return isRead;
	}
	public void setRead(boolean isRead){
		this.isRead=isRead;
	}

	public int getCluster() {
		return cluster;
	}

	public void setCluster(int cluster) {
		this.cluster = cluster;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	

	public int getMergeType() {
		return mergeType;
	}

	public void setMergeType(int mergeType) {
		this.mergeType = mergeType;
	}

	@Override
	public String toString() {
		return "FaceInfo{" +
				"face_id='" + face_id + '\'' +
				", image_url='" + image_url + '\'' +
				", name='" + name + '\'' +
				", remark='" + remark + '\'' +
				", event_push=" + event_push +
				", time=" + time +
				", isRead=" + isRead +
				", cluster=" + cluster +
				", isChecked=" + isChecked +
				", mergeType=" + mergeType +
				'}';
	}

	@Override
	public int compareTo(FaceInfo faceInfo) {
		// Unread sorts before read: when this entry is read and the other is unread, the result is
		// 1, which places this entry after the other.
		if (this.isRead&&!faceInfo.isRead) {
            return 1;
        }
        else if (!this.isRead&&faceInfo.isRead) {
            return -1;
        }
        else{
            // When the read state is the same, the other's time minus this time sorts descending;
            // for example, this 5 against other 9 gives 4, so the entry with time 9 comes first.
            return faceInfo.getTime() - this.time;
        }
	}


}
