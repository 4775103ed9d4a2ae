/*
 * JUnit tests for the com.eric.util helpers: AggregateClassLoader lookup, short date formats,
 * DigesterUtil delegation, and sheet export through ExcelOutportUtil and Excel2007OutportUtil.
 * Export tests write each workbook to a byte array and read it back with POI to check cell text,
 * styles and print settings. The write test runs against a proxy response built by response, which
 * records the length and body.
 */
package com.eric.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Test;

public class UtilTest {

    @Test
    public void aggregateClassLoaderAsksTheParentFirstThenTheBackup() throws Exception {
        // A loader with a null parent sees only bootstrap classes, so String resolves there while
        // MD5 has to come from the second, test class loader.
        ClassLoader bootOnly = new ClassLoader(null) {
        };
        AggregateClassLoader loader = new AggregateClassLoader(bootOnly, getClass().getClassLoader());
        assertSame(String.class, loader.loadClass("java.lang.String"));
        assertSame(MD5.class, loader.loadClass("com.eric.util.MD5"));
        // A name neither loader knows must end in ClassNotFoundException.
        try {
            loader.loadClass("com.eric.util.Missing");
            fail();
        } catch (ClassNotFoundException expected) {
        }
    }

    @Test
    public void dateFormatsAreShortAndTakeTheTimeZoneWhenGiven() {
        TimeZone utc = TimeZone.getTimeZone("UTC");
        // Epoch 0 in UTC is 1 January 1970, which the German short date style prints as 01.01.70.
        assertEquals("01.01.70", DateFormats.getDate(Locale.GERMANY, utc).format(new Date(0)));
        // In GMT+8, epoch 0 is 08:00, which the US short time style prints starting with 8:00.
        assertTrue(DateFormats_IW.getInstance().getTime(Locale.US, TimeZone.getTimeZone("GMT+8")).format(new Date(0)).startsWith("8:00"));
        // Without a zone, getTime must format like the default-zone overload.
        assertEquals(DateFormats.getTime(Locale.US, TimeZone.getDefault()).format(new Date(0)), DateFormats.getTime(Locale.US).format(new Date(0)));
        assertTrue(DateFormats.getDateTime(Locale.GERMANY, utc).format(new Date(0)).startsWith("01.01.70"));
    }

    @Test
    public void digesterUtilUsesTheDigesterHandedIn() {
        // The digester is set through an instance, but the checks call the static digest methods,
        // so the setter must change what those static calls use.
        new DigesterUtil().setDigester(new Digester() {
            public String digest(String text) {
                // Forwards to DIGEST_ALGORITHM, which the assertion below expects to be SHA.
                return digest(text, DIGEST_ALGORITHM);
            }

            public String digest(String text, String algorithm) {
                return algorithm + ":" + text;
            }
        });
        assertEquals("SHA:abc", DigesterUtil.digest("abc"));
        assertEquals("MD5:abc", DigesterUtil.digest("abc", "MD5"));
    }

    @Test
    public void hssfSheetHasABoldHeaderRowsByHeaderAndPrintSettings() throws Exception {
        HSSFWorkbook wb = ExcelOutportUtil.createHSSFWorkbook();
        HSSFSheet sheet = ExcelOutportUtil.createHSSFSheet(wb, "积分");
        Map<String, String> row = new HashMap<>();
        row.put("名称", "蓝牙耳机");
        row.put("地址", "Beijing Chaoyang Jianguo Road 88");
        // The row has no 积分 entry, so that cell should come out as -.
        ExcelOutportUtil.createExcelSheeet(new Object[] {"名称", "积分", "地址"}, Collections.singletonList(row), wb, sheet, false, "");
        // The address text is far longer than the name, so its column must end up more than twice
        // as wide.
        assertTrue("each column fits its rows", sheet.getColumnWidth(2) > 2 * sheet.getColumnWidth(0));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ExcelOutportUtil.expordExcel(out, wb, sheet);

        HSSFSheet read = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("积分");
        assertEquals("积分", read.getRow(0).getCell(1).getStringCellValue());
        assertTrue(read.getRow(0).getCell(0).getCellStyle().getFont(read.getWorkbook()).getBold());
        assertEquals("蓝牙耳机", read.getRow(1).getCell(0).getStringCellValue());
        assertEquals("-", read.getRow(1).getCell(1).getStringCellValue());
        assertTrue(read.isGridsPrinted());
        assertTrue(read.getFooter().getRight().startsWith("Page "));
    }

    @Test
    public void xssfSheetTakesRowListsOrAKeyValueMap() throws Exception {
        XSSFWorkbook wb = Excel2007OutportUtil.createXSSFWorkbook();
        XSSFSheet rows = Excel2007OutportUtil.createXSSFSheet(wb, "rows");
        // One data row whose second value is null, which should be written as -.
        Excel2007OutportUtil.createExcelSheeet(new Object[] {"a", "b"}, Arrays.asList(new Object[][] {{"1", null}}), wb, rows, false, "");
        XSSFSheet pairs = Excel2007OutportUtil.createXSSFSheet(wb, "pairs");
        Map<String, String> map = new LinkedHashMap<>();
        map.put("k1", "v1");
        map.put("k2", "v2");
        // The map overload writes one key and value per row after the header, in LinkedHashMap
        // order, so k2 lands in row 2.
        Excel2007OutportUtil.createExcelSheeet(new Object[] {"key", "value"}, map, wb, pairs, false, "");
        // Restyling after the sheet is built checks that borderTHIN gives a left border of 1,
        // which is thin, once saved.
        rows.getRow(1).getCell(0).setCellStyle(Excel2007OutportUtil.borderTHIN(wb));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Excel2007OutportUtil.expordExcel(out, wb, rows);

        XSSFWorkbook read = new XSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
        assertEquals("b", read.getSheet("rows").getRow(0).getCell(1).getStringCellValue());
        assertEquals("-", read.getSheet("rows").getRow(1).getCell(1).getStringCellValue());
        assertEquals(1, read.getSheet("rows").getRow(1).getCell(0).getCellStyle().getBorderLeft());
        assertEquals("v2", read.getSheet("pairs").getRow(2).getCell(1).getStringCellValue());
    }

    @Test
    public void writeStreamsIntoAnOpenResponseOnlyAndClosesTheInput() throws Exception {
        // Runs once with an open response and once with a committed one.
        for (boolean committed : new boolean[] {false, true}) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int[] length = {-1};
            boolean[] closed = {false};
            ByteArrayInputStream in = new ByteArrayInputStream("xls".getBytes()) {
                @Override
                public void close() {
                    closed[0] = true;
                }
            };
            ExcelOutportUtil.write(response(committed, body, length), in, 3);
            // A committed response gets no body and no length, so length stays -1; an open one
            // gets the three bytes of xls and length 3.
            assertEquals(committed ? "" : "xls", body.toString());
            assertEquals(committed ? -1 : 3, length[0]);
            assertTrue(closed[0]);
        }
    }

    /**
     * Builds a response proxy that answers isCommitted with the flag, stores setContentLength into
     * length[0] and returns a stream that appends to body. Any other method throws, so an
     * unexpected call fails the test.
     */
    private static HttpServletResponse response(boolean committed, ByteArrayOutputStream body, int[] length) {
        ServletOutputStream out = new ServletOutputStream() {
            @Override
            public void write(int b) {
                body.write(b);
            }
        };
        return (HttpServletResponse) Proxy.newProxyInstance(UtilTest.class.getClassLoader(), new Class<?>[] {HttpServletResponse.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isCommitted":
                            return committed;
                        case "setContentLength":
                            length[0] = (Integer) args[0];
                            return null;
                        case "getOutputStream":
                            return out;
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                });
    }
}
