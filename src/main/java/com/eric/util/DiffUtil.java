package com.eric.util;

import java.io.Reader;
import java.util.List;

/**
 * <code>DiffUtil</code> is a tool for calculating the difference between
 * the contents of the original <code>Reader</code> and the revised
 * <code>Reader</code>.
 */
public class DiffUtil {
	/**
	 * Compares the content of the two <code>Reader</code> objects.
	 * All context lines and changes between the original and the
	 * revised contents are returned.
	 *
	 * @param	original The original <code>Reader</code> object
	 * @param	revised The revised <code>Reader</code> object
	 * @return	The difference information
	 */
	public static List<DiffResult>[] diff(Reader original, Reader revised) {
		// _diff stays null until setDiff stores an implementation, so any diff call before that
		// throws NullPointerException.
		return _diff.diff(original, revised);
	}
	
	/**
	 * Compares the content of the two <code>Reader</code> objects.
	 * All context lines and changes between the original and the
	 * revised contents are returned.
	 *
	 * @param	original The original <code>Reader</code> object
	 * @param	revised The revised <code>Reader</code> object
	 * @param	openIns The open tag of an "ins" filter
	 * @param	closeIns The close tag of an "ins" filter
	 * @param	openDel The open tag of a "del" filter
	 * @param	closeDel The close tag of a "del" filter
	 * @param	contextLength The context-line length
	 * @return	The difference information
	 */
	public static List<DiffResult>[] diff(
		Reader original, Reader revised, String openIns, String closeIns,
		String openDel, String closeDel, int contextLength) {

		return _diff.diff(
			original, revised, openIns, closeIns, openDel, closeDel,
			contextLength);
	}
	

	public static Diff getDiff() {
		return _diff;
	}

	/**
	 * Although this is an instance method, it replaces the static delegate that every static call
	 * on this class uses.
	 */
	public void setDiff(Diff diff) {
		_diff = diff;
	}

	/**
	 * Shared by all threads and read and written without synchronization.
	 */
	private static Diff _diff;

}
