/*
 * Builds .xlsx workbooks with Apache POI's XSSF classes and writes them out. A caller creates a
 * workbook and sheet, fills row 0 via createTableHeader and later rows via createTableRow or a
 * createExcelSheeet overload, then calls expordExcel. write copies a prepared InputStream into a
 * servlet response, and the cleanUp overloads close streams, ignoring any errors.
 */
package com.eric.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/** 
 * Excel 2007 종합 Utilities 
 * */
public class Excel2007OutportUtil {
	
	public static XSSFWorkbook createXSSFWorkbook() {
		return new XSSFWorkbook();
	}
	
	public static XSSFSheet createXSSFSheet(XSSFWorkbook xssfWorkbook, String sheetName) {
		return xssfWorkbook.createSheet(sheetName);
	}
	
	public static void createTableRow(List<String> datas, XSSFSheet xssfSheet, short rowNumber) {
		XSSFRow xssfRow =xssfSheet.createRow(rowNumber);
		
		for(int i=0; i<datas.size(); i++) {
			// Cell i takes list element i, starting from column 0; a null element is written as
			// "-".
			xssfRow.createCell((short) i).setCellValue((datas.get(i)==null)?"-":datas.get(i));
		}
	}
	
	public static void expordExcel(OutputStream out, XSSFWorkbook xssfWorkbook, Sheet xssfSheet) throws IOException {
		xssfWorkbook.write(out);
	}
	
	public static void createTableHeader(Object headers[], XSSFWorkbook xssfWorkbook, XSSFSheet xssfSheet, String header) {
		XSSFRow xssfRow;
		short colNum = (short) headers.length;
		// An empty array writes no row at all; each element is cast to String, so other types
		// throw ClassCastException.
		if (colNum > 0) {
			xssfRow = xssfSheet.createRow(0);
			for (int i = 0; i < colNum; i++) {
				xssfRow.createCell((short) i).setCellValue((String) headers[i]);
			}
		}
	}
	
	public static void write(HttpServletResponse response, InputStream inputstream, int size) throws IOException {
		OutputStream output = null;
		try {
			// If the response is already committed the method returns at once, yet finally still
			// closes the input; a non-positive size leaves Content-Length unset.
			if(response.isCommitted()) {
				return;
			}
			if(size > 0) {
				response.setContentLength(size);
			}
			output = new BufferedOutputStream(response.getOutputStream());
			// Copies byte by byte until read returns -1; the buffer batches these single-byte
			// writes before they reach the response.
			for(int i = inputstream.read(); i!=-1; i = inputstream.read()) {
				output.write(i);				
			}
		}finally {
			cleanUp(output, inputstream);
		}
	}
	
	//Close inputstream
	public static void cleanUp(InputStream inputstream){
	
		if (inputstream != null) {
		
				try {
					inputstream.close();					
				}
	
				catch (Exception exception) {}
		}
	}
	
	//Close outputstream
	public static void cleanUp(OutputStream outputstream){
	
		// Flush and close are tried separately, so a failing flush does not stop the close.
		if (outputstream != null) {
		
				try {
					outputstream.flush();					
				}
				catch (Exception exception) {}
		}
		
		if (outputstream != null) {
		
				try {
					outputstream.close();					
				}
				catch (Exception exception) {}
		}
	}
	
	public static void cleanUp(OutputStream outputstream, InputStream inputstream){
		cleanUp(outputstream);
		cleanUp(inputstream);
		
	}
	
	//Excel sheet 생성
		public static void createExcelSheeet(Object o_headers[], List o_rows, XSSFWorkbook o_wb, XSSFSheet o_sheet,
				boolean wrapFlag, String header) throws Exception {

			// Data rows start at 1, below the header row.
			int i = 1;
			createTableHeader(o_headers, o_wb, o_sheet, header);
			for (int rowCount = 0; o_rows != null && rowCount < o_rows.size(); rowCount++) {
				// Each element must be an Object[] with at least o_headers.length String or null
				// entries; e.g. three headers and {"a", null, "c"} give cells a, -, c.
				Object[] o_row = (Object[]) o_rows.get(rowCount);
				XSSFRow xssfRow = o_sheet.createRow(i);
				for (int j = 0; j < o_headers.length; j++) {
					xssfRow.createCell(j).setCellValue((o_row[j]==null)?"-":(String) o_row[j]);
				}
				i++;
				System.gc();
			}

		}
		
		/**
		 * Excel 생성
		 * @param o_headers
		 * @param map
		 * @param o_wb
		 * @param o_sheet
		 * @param wrapFlag
		 * @param header
		 * @throws Exception
		 */
		public static void createExcelSheeet(Object o_headers[], Map<String,String> map, XSSFWorkbook o_wb, XSSFSheet o_sheet,
				boolean wrapFlag, String header) throws Exception {

			int i = 1;
			XSSFRow xssfRow;
			createTableHeader(o_headers, o_wb, o_sheet, header);
			// One row per entry, key in column 0 and value in column 1, in the map's iteration
			// order.
			for (String key : map.keySet()) {
				xssfRow = o_sheet.createRow(i);
				xssfRow.createCell(0).setCellValue(key);
				xssfRow.createCell(1).setCellValue((map.get(key)));
				i++;
			}
			// Only the value column is sized, after all rows exist, so it fits the longest value.
			o_sheet.autoSizeColumn(1);
			
		}
		
		/**
		 * Boder Style
		 * @param workbook
		 * @return
		 */
		public static XSSFCellStyle borderTHIN(XSSFWorkbook workbook) {
	 
	        // 테두리
	        XSSFCellStyle style = workbook.createCellStyle();
	        style.setBorderLeft(CellStyle.BORDER_THIN);
	        style.setBorderTop(CellStyle.BORDER_THIN);
	        style.setBorderRight(CellStyle.BORDER_THIN);
	        style.setBorderBottom(CellStyle.BORDER_THIN);
	        
			return style;
		}
		
	
}
