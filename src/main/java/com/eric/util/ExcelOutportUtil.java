/*
 * Builds .xls workbooks with Apache POI's HSSF classes and sends them to an output stream or HTTP
 * response. The caller creates a workbook and sheet, writes bold headers to row 0, fills data rows
 * from 1 on, and calls expordExcel, which adds print settings before writing. write and the
 * cleanUp overloads copy a stream into a servlet response and close streams, swallowing close
 * errors.
 */
package com.eric.util;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.usermodel.HeaderFooter;

/** 
 * Excel 종합 Utilities 
 * Apache POI HSSF 사용
 * */
public class ExcelOutportUtil {
	
	public static HSSFWorkbook createHSSFWorkbook() {
		return new HSSFWorkbook();
	}
	
	public static HSSFSheet createHSSFSheet(HSSFWorkbook hssfWorkbook, String sheetName) {
		return hssfWorkbook.createSheet(sheetName);
	}
	
	public static void createTableRow(List<String> datas, HSSFSheet hssfSheet, short rowNumber) {
		HSSFRow hssfRow =hssfSheet.createRow(rowNumber);
		
		for(int i=0; i<datas.size(); i++) {
			hssfRow.createCell((short) i).setCellValue((datas.get(i)==null)?"-":datas.get(i));
		}
	}
	
	public static void expordExcel(OutputStream out, HSSFWorkbook hssfWorkBook, HSSFSheet hssfSheet) throws IOException {
		// Grid lines are printed, and the right footer shows a running page count such as "Page 2
		// of 5", using HSSF header-footer field codes.
		hssfSheet.setGridsPrinted(true);
		hssfSheet.getFooter().setRight("Page " + HeaderFooter.page() + " of " + HeaderFooter.numPages());
		hssfWorkBook.write(out);
	}
	
	public static void createTableHeader(Object headers[], HSSFWorkbook hssfWorkbook, HSSFSheet hssfSheet, String header) {
		HSSFRow hssfRow;
		short colNum = (short) headers.length;
		if (colNum > 0) {
			hssfRow = hssfSheet.createRow(0);
			for (int i = 0; i < colNum; i++) {
				// A fresh bold font and style are made for every header cell, so n headers add n
				// of each to the workbook.
				HSSFCellStyle hssfCellStyle = hssfWorkbook.createCellStyle();
				HSSFFont hssfFont = hssfWorkbook.createFont();
				hssfFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
				hssfCellStyle.setFont(hssfFont);

				HSSFCell hssfCell = hssfRow.createCell((short) i);
				hssfCell.setCellValue((String) headers[i]);
				hssfCell.setCellStyle(hssfCellStyle);

				// Sizing here sees only the header text; createExcelSheeet sizes each column again
				// once the data rows are in.
				hssfSheet.autoSizeColumn(i);
			}
		}
	}
	
	public static void write(HttpServletResponse response, InputStream inputstream, int size) throws IOException {
		OutputStream output = null;
		try {
			// Returning here still runs finally, closing the input; a non-positive size leaves
			// Content-Length unset.
			if(response.isCommitted()) {
				return;
			}
			if(size > 0) {
				response.setContentLength(size);
			}
			output = new BufferedOutputStream(response.getOutputStream());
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
		public static void createExcelSheeet(Object o_headers[], List o_rows, HSSFWorkbook o_wb, HSSFSheet o_sheet,
				boolean wrapFlag, String header) throws Exception {

			int i = 1;
			
			createTableHeader(o_headers, o_wb, o_sheet, header);
			for (int rowCount = 0; o_rows != null && rowCount < o_rows.size(); rowCount++) {
				List o_datas = new ArrayList();
				// Each row is a Map looked up by the header objects themselves, and its values
				// must be Strings; a missing key gives null, which createTableRow writes as "-".
				// E.g. headers {"id","name"} with row {id="7"} give cells "7" and "-".
				Map o_row = (Map) o_rows.get(rowCount);
				for (int j = 0; j < o_headers.length; j++) {
					o_datas.add(o_row.get(o_headers[j]));
				}

				createTableRow(o_datas, o_sheet, (short) i);
				i++;

			}
			// Each header column is sized once all rows are in.
			for (int j = 0; j < o_headers.length; j++) {
				o_sheet.autoSizeColumn(j);
			}

		}
	
}
