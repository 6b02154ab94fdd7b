-- The user of database.properties and the schema that TTTTTest needs.
CREATE DATABASE IF NOT EXISTS db1;
CREATE TABLE IF NOT EXISTS db1.t1 (id INT AUTO_INCREMENT PRIMARY KEY, a VARCHAR(255), c1 VARCHAR(255));
CREATE TABLE IF NOT EXISTS db1.t2 (c2 VARCHAR(255));
CREATE USER IF NOT EXISTS 'dataaccesss'@'localhost' IDENTIFIED BY 'dataaccesss';
GRANT ALL PRIVILEGES ON db1.* TO 'dataaccesss'@'localhost';
