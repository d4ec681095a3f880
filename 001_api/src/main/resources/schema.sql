-- Every table and stored procedure of the service. The program applies this file at each start
-- (statements end with ^;), so each statement is written to be harmless when applied again.
-- Ids are stored without their two-letter API prefix.

-- ---------------------------------------------------------------- developer side (002)
CREATE TABLE IF NOT EXISTS developer (
  user_id VARCHAR(64) NOT NULL PRIMARY KEY,
  name VARCHAR(255)
)^;

CREATE TABLE IF NOT EXISTS domain (
  user_domain_suffix_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  ref_id VARCHAR(64),
  sip_domain VARCHAR(255) NOT NULL
)^;

CREATE TABLE IF NOT EXISTS client_app (
  client_app_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  developer_id VARCHAR(64),
  name VARCHAR(255) NOT NULL
)^;

CREATE TABLE IF NOT EXISTS client_app_setting (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  client_app_id VARCHAR(32),
  set_key VARCHAR(255) NOT NULL,
  set_value VARCHAR(1024)
)^;

CREATE TABLE IF NOT EXISTS server_app (
  app_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  developer_id VARCHAR(64),
  name VARCHAR(255) NOT NULL
)^;

CREATE TABLE IF NOT EXISTS server_app_setting (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  app_id VARCHAR(32),
  set_key VARCHAR(255) NOT NULL,
  set_value VARCHAR(1024)
)^;

-- the pool of numbers; operators put its rows in
CREATE TABLE IF NOT EXISTS number_pool (
  number VARCHAR(32) NOT NULL PRIMARY KEY,
  status VARCHAR(16)
)^;

CREATE TABLE IF NOT EXISTS developer_number (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  developer_id VARCHAR(64),
  number VARCHAR(32) NOT NULL
)^;

CREATE TABLE IF NOT EXISTS developer_number_setting (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  user_ddi_id VARCHAR(32),
  set_key VARCHAR(255) NOT NULL,
  set_value VARCHAR(1024)
)^;

CREATE TABLE IF NOT EXISTS sip_trunk (
  sip_trunk_id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  developer_id VARCHAR(64),
  name VARCHAR(255) NOT NULL
)^;

CREATE TABLE IF NOT EXISTS sip_trunk_auth (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sip_trunk_id VARCHAR(32),
  username VARCHAR(255) NOT NULL,
  password VARCHAR(255)
)^;

CREATE TABLE IF NOT EXISTS sip_trunk_ip (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sip_trunk_id VARCHAR(32),
  ip VARCHAR(64) NOT NULL
)^;

CREATE TABLE IF NOT EXISTS sip_trunk_origination (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sip_trunk_id VARCHAR(32),
  uri VARCHAR(255) NOT NULL
)^;

-- Buys a pool number for a developer. p_code: the new developer number's id on success; -2 for an
-- unknown developer, -17 for a number that is not in the pool, -16 for another developer's number.
CREATE OR REPLACE PROCEDURE buy_number(IN p_developer_id VARCHAR(64), IN p_number VARCHAR(32),
                                       OUT p_code INT, OUT p_id VARCHAR(32))
BEGIN
  IF NOT EXISTS (SELECT 1 FROM developer WHERE user_id = p_developer_id) THEN
    SET p_code = -2;
  ELSEIF NOT EXISTS (SELECT 1 FROM number_pool WHERE number = p_number) THEN
    SET p_code = -17;
  ELSEIF EXISTS (SELECT 1 FROM developer_number WHERE number = p_number AND developer_id <> p_developer_id) THEN
    SET p_code = -16;
  ELSE
    INSERT INTO developer_number (developer_id, number) VALUES (p_developer_id, p_number);
    SET p_code = LAST_INSERT_ID();
    SET p_id = p_code;
    UPDATE number_pool SET status = 'ASSIGNED' WHERE number = p_number;
  END IF;
END^;

-- ---------------------------------------------------------------- accounts and SIP (001)
CREATE TABLE IF NOT EXISTS account (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  login_id VARCHAR(255) NOT NULL,
  password VARCHAR(255),
  email VARCHAR(255),
  mobile_phone VARCHAR(64),
  status VARCHAR(16),
  account_type VARCHAR(32),
  account_currency VARCHAR(8),
  current_balance DECIMAL(18,4) NOT NULL DEFAULT 0,
  rate_id VARCHAR(64),
  domain_suffix_id VARCHAR(32),
  developer_id VARCHAR(64),
  operator VARCHAR(64),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY account_login_id (login_id)
)^;

-- web passwords (MD5) of an account, one per mode
CREATE TABLE IF NOT EXISTS user_password (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  account_id VARCHAR(32) NOT NULL,
  login_id VARCHAR(255),
  mode VARCHAR(8),
  password VARCHAR(64),
  status VARCHAR(16),
  domain_suffix_id VARCHAR(32),
  operator VARCHAR(64),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY user_password_account (account_id)
)^;

-- the services (TALK, SMS) of an account
CREATE TABLE IF NOT EXISTS user_service (
  account_id VARCHAR(32) NOT NULL,
  service_id VARCHAR(16) NOT NULL,
  status VARCHAR(16),
  operator VARCHAR(64),
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  PRIMARY KEY (account_id, service_id)
)^;

CREATE TABLE IF NOT EXISTS sip_account (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  account_id VARCHAR(32) NOT NULL,
  password VARCHAR(64),
  status VARCHAR(16),
  operator VARCHAR(64),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY sip_account_account (account_id)
)^;

-- SIP aliases with their digest password MD5(alias:domain:password)
CREATE TABLE IF NOT EXISTS sip_alias (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  sip_account_id VARCHAR(32),
  account_id VARCHAR(32),
  alias VARCHAR(255) NOT NULL,
  password VARCHAR(64),
  status VARCHAR(16),
  domain_suffix_id VARCHAR(32),
  operator VARCHAR(64),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY sip_alias_alias (alias),
  KEY sip_alias_sip_account (sip_account_id)
)^;

-- ---------------------------------------------------------------- balances and purchases
CREATE TABLE IF NOT EXISTS balance_transaction (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  account_id VARCHAR(32) NOT NULL,
  amount DECIMAL(18,4) NOT NULL,
  type VARCHAR(16),
  developer_id VARCHAR(64),
  refer_trans_id VARCHAR(64),
  balance DECIMAL(18,4),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY balance_transaction_account (account_id)
)^;

-- Records a balance transaction of p_amount (a TOPUP is a purchase of credit, an ADJUST a
-- correction) and changes the account's balance by it. p_return: 1 on success, -1 for an unknown
-- account; p_returndesc: the new transaction's id.
CREATE OR REPLACE PROCEDURE balance_adjust(IN p_account_id VARCHAR(32), IN p_amount DECIMAL(18,4),
                                           IN p_type VARCHAR(16), IN p_developer_id VARCHAR(64),
                                           IN p_refer_trans_id VARCHAR(64),
                                           OUT p_return INT, OUT p_returndesc VARCHAR(64))
BEGIN
  IF NOT EXISTS (SELECT 1 FROM account WHERE id = p_account_id) THEN
    SET p_return = -1;
    SET p_returndesc = 'unknown account';
  ELSE
    UPDATE account SET current_balance = current_balance + p_amount, date_updated = NOW() WHERE id = p_account_id;
    INSERT INTO balance_transaction (account_id, amount, type, developer_id, refer_trans_id, balance)
    SELECT id, p_amount, UPPER(p_type), NULLIF(p_developer_id, ''), NULLIF(p_refer_trans_id, ''), current_balance
    FROM account WHERE id = p_account_id;
    SET p_return = 1;
    SET p_returndesc = LAST_INSERT_ID();
  END IF;
END^;

-- ---------------------------------------------------------------- conferences and reminders
CREATE TABLE IF NOT EXISTS conference (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  developer_id VARCHAR(64),
  account_id VARCHAR(32) NOT NULL,
  topic VARCHAR(255),
  description VARCHAR(1024),
  party_number VARCHAR(16),
  plan_begin_date DATETIME,
  plan_end_date DATETIME,
  host_password VARCHAR(16),
  party_password VARCHAR(16),
  status VARCHAR(16),
  sessionid VARCHAR(255),
  begin_date DATETIME,
  end_date DATETIME,
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY conference_account (account_id),
  KEY conference_host_password (host_password),
  KEY conference_party_password (party_password)
)^;

CREATE TABLE IF NOT EXISTS conference_party (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  conference_id VARCHAR(32) NOT NULL,
  developer_id VARCHAR(64),
  account_id VARCHAR(32),
  party_type VARCHAR(8),
  party_number VARCHAR(64),
  create_datetime DATETIME,
  end_date DATETIME,
  KEY conference_party_conference (conference_id)
)^;

CREATE TABLE IF NOT EXISTS reminder (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  developer_id VARCHAR(64),
  account_id VARCHAR(32) NOT NULL,
  reminder_type VARCHAR(64),
  reminder_context VARCHAR(1024),
  phone_number VARCHAR(64),
  reminder_channel VARCHAR(8),
  language VARCHAR(8),
  remind_times INT,
  time_loop INT,
  time_loop_unit VARCHAR(16),
  trigger_time DATETIME,
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  date_updated DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY reminder_account (account_id)
)^;
