/*
 * Reads an Excel 97-2003 workbook with Apache POI HSSF and turns one sheet into a list of rows,
 * each row a list of cell values. getDatasInSheet walks the rows by index and passes each cell to
 * getCellString, which maps the cell type to null, Boolean, String, Double, Long or the value
 * DateUtil.getDate returns.
 */
package com.eric.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * @description 解析excel表的值,针对office97-2003版本txt
 *
 */
public class ExcelSheetHSSParser {

	private Logger logger = Logger.getLogger(ExcelSheetHSSParser.class);
	private HSSFWorkbook workbook;
	
	public ExcelSheetHSSParser(File excelFile) throws FileNotFoundException,
			IOException {
		// The whole workbook is loaded here, so every later getDatasInSheet call works on this
		// in-memory copy.
		workbook = new HSSFWorkbook(new FileInputStream(excelFile));
	}
	
	
	public List<List> getDatasInSheet(int sheetNumber) throws FileNotFoundException, IOException{
		List<List> result = new ArrayList<List>();
		HSSFSheet sheet = workbook.getSheetAt(sheetNumber);		
		// getLastRowNum is the zero-based index of the last row, so rows 0 to 9 give 9, which is
		// why the loop bound below is inclusive.
		int rowCount = sheet.getLastRowNum();
		logger.info("found excel rows count: " + rowCount);
		// 第一行是标题头
		if(rowCount < 1){
			// An index below 1 means at most row 0, so an empty list comes back; otherwise the
			// loop starts at 0 and the header row is returned as the first entry.
			return result;
		}
		for(int rowIndex = 0; rowIndex <= rowCount; rowIndex++){
			HSSFRow row = sheet.getRow(rowIndex);
			// Rows never written come back null and are skipped, so positions in the result need
			// not match sheet row indices.
			if(row == null){
				// 某一行为空，直接放过
				continue;
			}
			List<Object> rowData = new ArrayList<Object>();
			// getLastCellNum is one past the last cell index, so the exclusive bound covers every
			// cell; missing cells become null entries.
			int columnCount = row.getLastCellNum();
			for(short columnIndex = 0; columnIndex < columnCount; columnIndex++){
				HSSFCell cell = row.getCell(columnIndex);
				Object cellStr = getCellString(cell);				
				rowData.add(cellStr);
			}
			result.add(rowData);
		}
		return result;
	}
	    /**
	     * Blank and error cells give null, booleans give Boolean, formulas give their text or
	     * numeric value, and strings their text.
	     */
	    protected Object getCellString(HSSFCell cell) {   	
	    	Object o = null;
	    	
	        if (cell != null) {
	            int cellType = cell.getCellType();          
	            switch(cellType) {
		            case HSSFCell.CELL_TYPE_BLANK:
		            	o = null;
		                break;
		            case HSSFCell.CELL_TYPE_BOOLEAN:
		            	o = cell.getBooleanCellValue();
		                break;
		            case HSSFCell.CELL_TYPE_ERROR:
		            	o = null;
		                break;
		            case HSSFCell.CELL_TYPE_FORMULA:
		            	// A formula whose result is text gives that text.
		            	if(cell.getCachedFormulaResultType() == HSSFCell.CELL_TYPE_STRING){
		            		o = cell.getRichStringCellValue().getString();
		            	}else{
		            		o = cell.getNumericCellValue();
		            	}
		                break;
		            case HSSFCell.CELL_TYPE_NUMERIC: {
		            	// Excel stores dates as numbers, so only the cell format tells a date from
		            	// a plain number.
		            	boolean isDate = org.apache.poi.ss.usermodel.DateUtil.isCellDateFormatted(cell);   
		            	if(isDate){   
		            		o =  DateUtil.getDate(org.apache.poi.ss.usermodel.DateUtil.getJavaDate(cell.getNumericCellValue()),"yyyy-MM-dd HH:mm:ss",Locale.CHINESE);
		            	} else{
		            		o = cell.getNumericCellValue();
		            		// A whole number such as 42.0 prints as "42.0" and becomes Long 42,
		            		// while 42.5 stays Double; 12345678.0 prints as "1.2345678E7" and also
		            		// stays Double.
		            		if(String.valueOf(o).endsWith(".0")||String.valueOf(o).endsWith(".00"))
		            		{
		            			o = (long)cell.getNumericCellValue();
		            		}
		            		
		            	}
		                break;
		            }
		            case HSSFCell.CELL_TYPE_STRING:
		            	o = cell.getRichStringCellValue().getString();
		            	break;
	            }
	        }
	
	        return o;
	    }

}
