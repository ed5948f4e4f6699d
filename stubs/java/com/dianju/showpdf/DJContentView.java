// Stand-in for the PDF/AIP signing SDK's view (com.dianju.showpdf.DJContentView), a proprietary
// renderer behind an online licence check. Only the members the app calls. The licence server is
// not rebuilt: getLicOnline always refuses and login fails, so the view renders nothing and its
// document calls do nothing.
package com.dianju.showpdf;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;

import java.io.IOException;
import java.util.List;

public class DJContentView extends View {

    public String currNodeName = "";

    public DJContentView(Activity activity) {
        super(activity);
    }

    public String getLicOnline(String url, String userName) throws IOException {
        throw new IOException("licence refused: " + userName);
    }

    public int login(String userName, int type, String password) {
        return -1;
    }

    public void openFile(String path) {
    }

    public void openTempFile(String path) {
    }

    public void setValue(String name, String value) {
    }

    public void disposeResource() {
    }

    public void saveFile(String path) {
    }

    public String getNodes() {
        return "";
    }

    public void insertNote(String name, int type, int page, int x, int y, int width, int height) {
    }

    public void freshPDF() {
    }

    public void delNodeText(String name) {
    }

    public void activeNode(String name) {
    }

    public void setCurrAction(int action) {
    }

    public void pasteNodesToArea(String name, String nodes) {
    }

    public int[] getPageXY(int x, int y) {
        return new int[]{0, 0};
    }

    public Rect getLuruText() {
        return new Rect();
    }

    public int getCurrPage() {
        return 0;
    }

    public int getPageCount() {
        return 0;
    }

    public void setEditNodes(List<String> nodes) {
    }

    public void setEditTextNote(EditText editText) {
    }

    public void activeTextNode(String name) {
    }

    public void changePage(int step) {
    }

    public void setScreeanChange(boolean changed) {
    }
}
