-- Stand-in for the host's map database: the plainest schema of the tables that the stand-in Map
-- and the Brand Icon plug-in read, with sample rows of invented chains. It is run at each
-- connection, so it only creates what is missing and merges its rows.
CREATE TABLE IF NOT EXISTS RDF_CHAIN_NAME (CHAIN_ID INT, NAME VARCHAR(200));
CREATE TABLE IF NOT EXISTS RDF_CHAIN_NAME_TRANS (CHAIN_ID INT, TRANSLITERATION VARCHAR(200));
CREATE TABLE IF NOT EXISTS PROPERTIES (PROPERTY_KEY VARCHAR(200) PRIMARY KEY,
  PROPERTY_VALUE VARCHAR(4000));
-- LAYER_KIND: POI, CITY (city POIs) or DICI (DICI points).
CREATE TABLE IF NOT EXISTS POI (POI_ID INT PRIMARY KEY, LAYER VARCHAR(100),
  LAYER_KIND VARCHAR(10), CHAIN_ID INT, NAME VARCHAR(200), LAT DOUBLE, LON DOUBLE);

MERGE INTO RDF_CHAIN_NAME KEY (CHAIN_ID, NAME) VALUES
  (101, 'Fuelmora'), (102, 'Brightbake'), (103, 'Quillmart');
MERGE INTO RDF_CHAIN_NAME_TRANS KEY (CHAIN_ID, TRANSLITERATION) VALUES
  (102, 'Braitbeik');
MERGE INTO POI KEY (POI_ID) VALUES
  (1, 'Petrol Stations', 'POI', 101, 'Fuelmora North', 48.19, 11.52),
  (2, 'Petrol Stations', 'POI', 101, 'Fuelmora South', 48.11, 11.60),
  (3, 'Petrol Stations', 'POI', 103, 'Quillmart Fuel', 48.15, 11.64),
  (4, 'Restaurants', 'POI', 102, 'Brightbake Market', 48.17, 11.57),
  (5, 'Restaurants', 'POI', 102, 'Brightbake Station', 48.13, 11.53),
  (6, 'Restaurants', 'POI', 103, 'Quillmart Bistro', 48.12, 11.66),
  (7, 'City Centres', 'CITY', 101, 'Old Town', 48.15, 11.58);
