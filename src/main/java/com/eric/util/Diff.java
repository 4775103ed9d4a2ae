package com.eric.util;

import java.io.Reader;
import java.util.List;

/**
 * <code>Diff</code> is the interface to implement when calculating the
 * difference between the contents of the original <code>Reader</code>
 * and the revised <code>Reader</code>.
 */
public interface Diff {

	/**
	 * Shared marker string, visible to both implementations and callers through this interface.
	 */
	public static final String CONTEXT_LINE = "#context#line#";
	/**
	 * Default del and ins tags. The longer diff overload takes the tags as parameters, so callers
	 * can pass other markup.
	 */
	public static final String OPEN_DEL = "<del>";
	public static final String CLOSE_DEL = "</del>";
	public static final String OPEN_INS = "<ins>";
	public static final String CLOSE_INS = "</ins>";

	/**
	 * Compares the content of the two <code>Reader</code> objects.
	 * All context lines and changes between the original and the
	 * revised contents are returned.
	 *
	 * @param	original The original <code>Reader</code> object
	 * @param	revised The revised <code>Reader</code> object
	 * @return	The difference information
	 */
	public List<DiffResult>[] diff(Reader original, Reader revised);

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
	public List<DiffResult>[] diff(
		Reader original, Reader revised, String openIns, String closeIns,
		String openDel, String closeDel, int contextLength);

}
