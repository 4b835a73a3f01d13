/*
 * Draws a shop panel holding a vertically scrolling list of one button per game item, plus back
 * and home buttons, and an overlay dialog governed by three flags. When showDialog is set, draw
 * dims the screen and shows the close button, the text area and, depending on showMessage and
 * showNoMoney, either the item title with a buy button, a shortage image with an exchange button,
 * or the title alone. actionUpdate sends input only to the controls drawn in the current mode, and
 * the close button clears showDialog.
 */
package android.BYDRMAIN;

import android.BYDR.Button;
import android.BYDR.Graphics;
import android.BYDR.Item;
import android.BYDR.ItemActionListener;
import android.BYDR.ListButtons;
import android.BYDR.Scene;
import android.BYDR.TextArea;

import java.util.Vector;

public class MallScene extends Scene {
    /**
     * One button per entry of Status.gameItems; the constructor indexes buttonImage with the same
     * counter, so gameItems must not have more than its nine entries.
     */
    Button[] button = new Button[Status.gameItems.length];
    private ListButtons lb = null;
    boolean showMessage = false;
    boolean showDialog = false;
    boolean showNoMoney = false;

    /**
     * Parallel arrays: entry i gives item i's list image and its dialog title image.
     */
    String[] buttonImage = {"dalibao", "shangchenglist5", "shangchenglist6", "shuangbeijinbi", "shangchenglist0", "shangchenglist1", "shangchenglist2", "shangchenglist3", "jinbiduhuanshangshop"};
    String[] titleImage = {"dalibaotit", "shangchengwenzishuoming5", "shangchengwenzishuoming6", "shuangbeijinbitit", "shangchengwenzishuoming0", "shangchengwenzishuoming1", "shangchengwenzishuoming2", "shangchengwenzishuoming3", "jinbiduhuantit"};
    /**
     * Selects the titleImage entry drawn in the dialog, so it must hold a valid index before
     * showDialog is set.
     */
    int index = -1;
    /**
     * Captured at construction, so back returns to the scene that was current when this shop was
     * created.
     */
    Scene thisback = Scene.currentScene;
    Button close = new Button(halfWidth + 107, halfHeight - 166, "mission/guanbi");
    Button action;
    Button exchangeButton;
    TextArea textArea;
    Button home;
    Button back;

    MallScene() {
        close.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
                MallScene.this.showDialog = false;
            }
        });
        action = new Button(halfWidth - 44, halfHeight + 80, null, "mission/gongmai0", "mission/gongmai1");
        action.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
            }
        });
        exchangeButton = new Button(halfWidth - 88, halfHeight + 60, "dialogitems/jinbiduhuanshangshop", "dialogitems/bg", "dialogitems/bg");
        exchangeButton.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
            }
        });
        textArea = new TextArea(halfWidth - 100, halfHeight - 80, 200, 130, "", 18);
        textArea.setColor(0xFF000000);

        Vector<Button> data = new Vector<Button>();
        for (int i = 0; i < Status.gameItems.length; i++) {
            // Buttons are stacked 60 pixels apart starting 100 above center, e.g. item 2 sits at
            // halfHeight + 20; setID records the item index.
            button[i] = new Button(halfWidth - 88, halfHeight - 100 + i * 60, "dialogitems/" + buttonImage[i], "dialogitems/bg", "dialogitems/bg");
            button[i].setID(i);
            button[i].addOnClickListener(new ItemActionListener() {
                @Override
                public void action(Item item) {
                }
            });
            data.add(button[i]);
        }
        // The list occupies a 200 by 250 area starting 120 above center and scrolls vertically.
        lb = new ListButtons(halfWidth - 100, halfHeight - 120, 200, 250, ListButtons.SCROLL_V, data);

        home = new Button(halfWidth + 50, halfHeight + 160, null, "menu/zhuye", "menu/zhuye0");
        home.setType((byte) 0);
        home.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
                MallScene.this.changeScene(new MenuScene());
            }
        });
        back = new Button(halfWidth - 50 - 83, halfHeight + 160, null, "menu/back", "menu/back0");
        back.setType((byte) 0);
        back.addOnClickListener(new ItemActionListener() {
            @Override
            public void action(Item item) {
                MallScene.this.changeScene(MallScene.this.thisback);
            }
        });
    }

    public void draw(Graphics g) {
        g.drawImage("background", halfWidth, halfHeight, 3);
        g.drawImage("dialogbig", halfWidth, halfHeight, 3);
        g.drawImage("dialogitems/title_shangcheng", halfWidth, halfHeight - 150, 3);
        g.drawImage("menu/anniu", halfWidth - 20 - 136, halfHeight + 160 - 5, 20);
        g.drawImage("menu/anniu", halfWidth + 20, halfHeight + 160 - 5, 20);
        lb.draw(g);
        // Resets the clip to the full screen so the buttons and overlay below are not limited to
        // the list area.
        g.setClip(0.0F, 0.0F, width, height);
        back.draw(g);
        home.draw(g);
        if (showDialog) {
            // Dims the whole scene with translucent black, then restores opaque white for the
            // images that follow.
            g.setAlphaColor(0x55000000);
            g.fillRect(0, 0, width, height);
            g.setAlphaColor(0xffffffff);
            g.drawImage("mission/tiaozhanguankabg", halfWidth, halfHeight - 160, 17);
            close.draw(g);
            textArea.draw(g);
            // With showMessage false the item title and buy button show; with it true, showNoMoney
            // picks the shortage image and exchange button over the plain title.
            if (!showMessage) {
                g.drawImage("dialogitems/" + titleImage[index], halfWidth, halfHeight - 120, 3);
                action.draw(g);
            } else {
                if (showNoMoney) {
                    g.drawImage("dialogitems/jinbibuzu", halfWidth, halfHeight - 120, 3);
                    exchangeButton.draw(g);
                } else {
                    g.drawImage("dialogitems/" + titleImage[index], halfWidth, halfHeight - 120, 3);
                }
            }
        }
    }

    /**
     * Empty; all behavior comes from actionUpdate and the button listeners.
     */
    public void logicUpdate() {
    }


    /**
     * Mirrors draw's branches, so the list and navigation buttons receive no input while the
     * dialog is open.
     */
    public void actionUpdate() {
        if (showDialog) {
            close.action();
            textArea.action();
            if (!showMessage)
                action.action();
            else if (showNoMoney)
                exchangeButton.action();
        } else {
            back.action();
            home.action();
            lb.action();
        }
    }
}
