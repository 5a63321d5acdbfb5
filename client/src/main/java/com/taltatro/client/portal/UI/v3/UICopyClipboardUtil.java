/*
 * Puts text on the system clipboard and reads it back, packing several values into one string.
 * When it packs, each value ends with a separator character, and on reading the text is split on
 * that character. TabPagePanel uses the array forms to copy tab page oids and then paste them.
 */
package com.taltatro.client.portal.UI.v3;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 *
 * UICopyClipboardUtil 页面元素复制追加到剪贴板工具
 *
 *
 */
public class UICopyClipboardUtil {

    /** 多个内容之间的分隔符（转成char后的码表值） */
    public static final String CONTENTS_SPLIT_CHAR = "" + (char)7;

    /**
     * 追加内容到剪贴板中
     * @param content 要复制的内容
     */
    public static void addStringContent(String content){
        Transferable contents = new StringSelection(content);
        // Replaces whatever the clipboard held; with a null owner, no notification comes when
        // other content later replaces it.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(contents,null);
    }

    /**
     * 批量追加内容到系统剪贴板中
     * @param contents 要复制的内容
     */
    public static void addStringContent(String[] contents){
        StringBuffer sb = new StringBuffer();
        for(String content : contents){
            // Every value, the last one included, is followed by the separator; an empty array
            // writes an empty string.
            sb.append(content).append(CONTENTS_SPLIT_CHAR);
        }
        addStringContent(sb.toString());
    }

    /**
     * 获取剪贴板中复制的文本内容
     * @return 文本内容，不可用时为null
     * @throws UnsupportedFlavorException
     * @throws IOException
     */
    public static String getStringContent() throws UnsupportedFlavorException, IOException{
        String res = null;
        Transferable trans = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);

        // If the clipboard holds no text flavor, null is returned and getTransferData is not
        // called.
        if(Toolkit.getDefaultToolkit().getSystemClipboard().isDataFlavorAvailable(DataFlavor.stringFlavor)){
            Object obj = trans.getTransferData(DataFlavor.stringFlavor);
            if(obj instanceof String){
                res = (String)obj;
            }
        }
        return res;
    }

    /**
     * 获取系统剪贴板中复制的批量内容
     * @return 按分隔符拆分后的内容，无内容时为null
     * @throws UnsupportedFlavorException
     * @throws IOException
     */
    public static String[] getStringContents() throws UnsupportedFlavorException, IOException{
        String[] res = null;
        String content = getStringContent();

        if(content != null && !"".equals(content)){
            // String.split drops trailing empty strings, so "a", separator, "b", separator gives
            // ["a", "b"]; empty or missing text returns null, not an empty array.
            res = content.toString().split(CONTENTS_SPLIT_CHAR);
        }
        return res;
    }
}
