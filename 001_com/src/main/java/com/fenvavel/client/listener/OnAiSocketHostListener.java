package com.fenvavel.client.listener;

import com.fenvavel.client.model.AiServerList;
import com.fenvavel.client.model.Business;

import java.util.List;

/**
 * 全局获取 aisocket host bylist
 */
public interface OnAiSocketHostListener {
    /**
     * The server list and AI token arrive together with the Business in one call.
     */
    public void aiSocketHost(Business business, List<AiServerList> aiServerLists, String aiToken);
}
