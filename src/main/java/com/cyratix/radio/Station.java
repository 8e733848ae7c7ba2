package com.cyratix.radio;

/** 一个电台频道：主用地址 url，备用地址 backup（可为空）。 */
public class Station {

    public final String id, name, cat, prov, url, backup, tag;

    public Station(String id, String name, String cat, String prov, String url, String backup, String tag) {
        this.id = id; this.name = name; this.cat = cat; this.prov = prov;
        this.url = url; this.backup = backup; this.tag = tag;
    }

    /** 省份 · 分类名，例如 "北京 · 交通"。 */
    public String subtitle() { return prov + " · " + StationRepo.catName(cat); }
}
