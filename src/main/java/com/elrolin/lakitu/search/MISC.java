package com.elrolin.lakitu.search;

/**
 * -- Search Request Query Parameter
 * engine_key: YOUR_ENGINE_KEY
 * 
 * -- Search Query In Every Request
 * search_fields[live][]: name, login, status, game^2
 * search_fields[users][]: login, name
 * search_fields[broadcasts][]: title, game^2, user
 * 
 * -- Get fetched from each type
 * fetch_fields[live][]: status, title, name
 * fetch_fields[users][]: name
 * fetch_fields[broadcasts][]: title, user
 * 
 * -- Date/time filter
 * filters[live][updated_at]: [{yyyy-MM-ddTHH%3Amm%3Ass.SSSZ} TO *]
 * 
 * -- Weighting
 * functional_boosts[live][followers]: logarithmic
 * functional_boosts[users][followers]: logarithmic
 * functional_boosts[broadcasts][views]: logarithmic
 */
public class MISC{}
