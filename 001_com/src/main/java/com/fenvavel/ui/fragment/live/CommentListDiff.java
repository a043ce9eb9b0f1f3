package com.fenvavel.ui.fragment.live;

import com.fenvavel.client.model.CamComment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Returns the comments whose cId matches no entry in excludes. Matching uses cId only.
 */
public class CommentListDiff<T> {
	private List<CamComment> comments;
	private List<CamComment> excludes;

	public CommentListDiff(List<CamComment> comments, List<CamComment> excludes) {
		this.comments = comments == null ? new ArrayList<CamComment>() : comments;
		this.excludes = excludes == null ? new ArrayList<CamComment>() : excludes;
		// The copy goes into a list pre-filled with nulls of the same size, because
		// Collections.copy needs a destination at least as long as the source. Later changes to
		// the caller's list don't show here.
		this.comments = new ArrayList<CamComment>(Arrays.asList(new CamComment[comments.size()]));
		Collections.copy(this.comments, comments);
	}

	public List<CamComment> difference() {
		List<CamComment> different = new ArrayList<CamComment>(comments);
		CamComment comment;
		CamComment exclude;
		boolean res;
		// 每次从上一次匹配到的位置继续查找
		int start = 0;
		for(int i = 0; i < comments.size(); i++) {
			comment = comments.get(i);
			res = false;
			for(int j = start; j < excludes.size(); j++) {
				exclude = excludes.get(j);
				if(comment.getcId().equals(exclude.getcId())) {
					res = true;
					// The search resumes at the last match, not after it. Shared comments are
					// found only when they sit in the same relative order in both lists. For
					// example, comments [A,B] with excludes [B,A] drops A but keeps B.
					start = j;
					break;
				}
			}
			if(res) {
				// remove(Object) drops the first element that is equal by equals, which is not
				// necessarily the one at index i.
				different.remove(comment);
			}
		}
		return different;
	}
}
