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
		// 每次从头查找全部排除项
		for(int i = 0; i < comments.size(); i++) {
			comment = comments.get(i);
			res = false;
			for(int j = 0; j < excludes.size(); j++) {
				exclude = excludes.get(j);
				if(comment.getcId().equals(exclude.getcId())) {
					res = true;
					// Every search covers all excludes, so shared comments are found whatever
					// their relative order in the two lists. For
					// example, comments [A,B] with excludes [B,A] drops both A and B.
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
