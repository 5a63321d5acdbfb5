package com.taltatro.client.ui;

import java.net.URL;

import javax.swing.ImageIcon;

/**

 *设置图片组的路径，初始化为默认路径，并且可以进行修改
 */

public class ImageBundle {
    /*
         * 声明一个路径变量并且初试化为默认路径
         */
    private String path = "/images/";

    /**
     * 返回图片的路径
     *
     * @return String path in which image is stored
     */
    public String getPath() {
        return this.path;
    }//getPath()

    /**
     * 设置图片文件的路径
     *
     * @param path String
     */
    public void setPath(String path) {
        this.path = path;
    }//setPath()


    /**
     * create an imageIcon
     *
     * @param String fileName - file name relative to the path
     * @return imageIcon - image Icon object
     */
    public ImageIcon createImageIcon(String fileName) {
        /**
         * Define a original imageIcon
         */
        ImageIcon imageIcon = new ImageIcon("");
        // An empty or null file name returns an icon built from an empty file name instead of
        // null, so callers need no null check.
        if (fileName == null || fileName.length() == 0) {
            return imageIcon;
        }
        if (path == null || path.length() == 0) {
            return imageIcon;
        }
        try {
            /**
             * 获得该图片全路径名
             */
            URL imageURL = ImageBundle.class.getResource(path
                    + fileName);
            if (imageURL != null) {
                imageIcon = new ImageIcon(imageURL);
            }
        } catch (Exception ex) {
            // 加载失败时返回空图标
        }
        return imageIcon;
    }//createImageIcon()
}
