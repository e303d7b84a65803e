package net.weltenex.games.makercard.util;

import java.util.ArrayList;
import java.util.List;

import net.weltenex.games.makercard.entities.MoreAppItem;

public class Const {
    public static List<MoreAppItem> MORE_APP_ITEMS = new ArrayList<MoreAppItem>();
}
