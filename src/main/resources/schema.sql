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

-- ---------------------------------------------------------------- rates and usage records
-- the price of one minute of a service for the accounts of a rate id, from its active date
CREATE TABLE IF NOT EXISTS rate (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  rate_id VARCHAR(64),
  service_id VARCHAR(16) NOT NULL,
  amount DECIMAL(18,6) NOT NULL,
  active_date DATETIME,
  operator VARCHAR(64),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY rate_service (service_id, rate_id)
)^;

CREATE TABLE IF NOT EXISTS cdr (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  account_id VARCHAR(32) NOT NULL,
  developer_id VARCHAR(64),
  service_id VARCHAR(16),
  start_time DATETIME,
  end_time DATETIME,
  ring_time VARCHAR(32),
  duration INT,
  calling_number VARCHAR(64),
  called_number VARCHAR(64),
  trigger_number VARCHAR(64),
  status VARCHAR(32),
  call_session_id VARCHAR(255),
  direction VARCHAR(16),
  app_id VARCHAR(64),
  app_name VARCHAR(255),
  timezone VARCHAR(64),
  call_tag VARCHAR(255),
  context_id2 VARCHAR(255),
  context_id3 VARCHAR(255),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY cdr_account (account_id)
)^;

CREATE TABLE IF NOT EXISTS sdr (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  account_id VARCHAR(32) NOT NULL,
  developer_id VARCHAR(64),
  service_id VARCHAR(16),
  sms_type VARCHAR(16),
  send_time DATETIME,
  ref_id VARCHAR(255),
  originate_number VARCHAR(64),
  destination_number VARCHAR(64),
  session_id VARCHAR(255),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY sdr_account (account_id)
)^;

-- Stores p_new_amount scaled by p_percent as the rate of a service. p_return_code: 0, or -1 with
-- p_return_desc for an amount below zero.
CREATE OR REPLACE PROCEDURE create_rate(IN p_rate_id VARCHAR(64), IN p_service_id VARCHAR(16),
                                        IN p_new_amount DECIMAL(18,6), IN p_percent DECIMAL(18,6),
                                        IN p_active_date DATETIME, IN p_operator VARCHAR(64),
                                        OUT p_return_code INT, OUT p_return_desc VARCHAR(255))
BEGIN
  IF p_new_amount IS NULL OR p_new_amount < 0 THEN
    SET p_return_code = -1;
    SET p_return_desc = 'new_amount must not be below zero';
  ELSE
    INSERT INTO rate (rate_id, service_id, amount, active_date, operator)
    VALUES (p_rate_id, p_service_id, p_new_amount * IFNULL(p_percent, 1), IFNULL(p_active_date, NOW()), p_operator);
    SET p_return_code = 0;
    SET p_return_desc = 'OK';
  END IF;
END^;

-- The seconds of a service that the account's current balance buys at its rate (the newest active
-- rate of the account's rate id); 0 without balance or rate.
CREATE OR REPLACE PROCEDURE remainder_max_time(IN p_account_id VARCHAR(32), IN p_service_id VARCHAR(16),
                                               OUT p_call_max_time INT)
BEGIN
  DECLARE v_balance DECIMAL(18,4);
  DECLARE v_rate DECIMAL(18,6);
  SELECT current_balance INTO v_balance FROM account WHERE id = p_account_id;
  SELECT r.amount INTO v_rate FROM rate r JOIN account a ON a.rate_id = r.rate_id
  WHERE a.id = p_account_id AND r.service_id = p_service_id AND r.active_date <= NOW()
  ORDER BY r.active_date DESC, r.id DESC LIMIT 1;
  IF v_balance IS NULL OR v_balance <= 0 OR v_rate IS NULL OR v_rate <= 0 THEN
    SET p_call_max_time = 0;
  ELSE
    SET p_call_max_time = FLOOR(v_balance / v_rate * 60);
  END IF;
END^;

-- Stores a CDR. p_return_cdr_id: the new id, or -1 (with code and desc) for an unknown account.
CREATE OR REPLACE PROCEDURE insert_cdr(IN p_account_id VARCHAR(32), IN p_developer_id VARCHAR(64),
    IN p_service_id VARCHAR(16), IN p_start_time DATETIME, IN p_end_time DATETIME, IN p_ring_time VARCHAR(32),
    IN p_duration INT, IN p_calling_number VARCHAR(64), IN p_called_number VARCHAR(64),
    IN p_trigger_number VARCHAR(64), IN p_status VARCHAR(32), IN p_call_session_id VARCHAR(255),
    IN p_direction VARCHAR(16), IN p_app_id VARCHAR(64), IN p_app_name VARCHAR(255), IN p_timezone VARCHAR(64),
    IN p_call_tag VARCHAR(255), IN p_context_id2 VARCHAR(255), IN p_context_id3 VARCHAR(255),
    OUT p_return_cdr_id VARCHAR(32), OUT p_return_code VARCHAR(16), OUT p_return_desc VARCHAR(255))
BEGIN
  IF NOT EXISTS (SELECT 1 FROM account WHERE id = p_account_id) THEN
    SET p_return_cdr_id = '-1';
    SET p_return_code = '-1004';
    SET p_return_desc = 'unknown account';
  ELSE
    INSERT INTO cdr (account_id, developer_id, service_id, start_time, end_time, ring_time, duration, calling_number,
                     called_number, trigger_number, status, call_session_id, direction, app_id, app_name, timezone,
                     call_tag, context_id2, context_id3)
    VALUES (p_account_id, p_developer_id, p_service_id, p_start_time, p_end_time, p_ring_time, p_duration,
            p_calling_number, p_called_number, p_trigger_number, p_status, p_call_session_id, p_direction, p_app_id,
            p_app_name, p_timezone, p_call_tag, p_context_id2, p_context_id3);
    SET p_return_cdr_id = LAST_INSERT_ID();
    SET p_return_code = '0';
    SET p_return_desc = 'OK';
  END IF;
END^;

-- Stores an SDR. p_return_sdr_id: the new id, or -1 for an unknown account.
CREATE OR REPLACE PROCEDURE insert_sdr(IN p_account_id VARCHAR(32), IN p_developer_id VARCHAR(64),
    IN p_service_id VARCHAR(16), IN p_sms_type VARCHAR(16), IN p_send_time DATETIME, IN p_ref_id VARCHAR(255),
    IN p_originate_number VARCHAR(64), IN p_destination_number VARCHAR(64), IN p_session_id VARCHAR(255),
    OUT p_return_sdr_id VARCHAR(32))
BEGIN
  IF NOT EXISTS (SELECT 1 FROM account WHERE id = p_account_id) THEN
    SET p_return_sdr_id = '-1';
  ELSE
    INSERT INTO sdr (account_id, developer_id, service_id, sms_type, send_time, ref_id, originate_number,
                     destination_number, session_id)
    VALUES (p_account_id, p_developer_id, p_service_id, p_sms_type, p_send_time, p_ref_id, p_originate_number,
            p_destination_number, p_session_id);
    SET p_return_sdr_id = LAST_INSERT_ID();
  END IF;
END^;

-- ---------------------------------------------------------------- providers and applications
CREATE TABLE IF NOT EXISTS provider (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  provider_id VARCHAR(64) NOT NULL,
  name VARCHAR(255),
  description VARCHAR(1024),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP
)^;

CREATE TABLE IF NOT EXISTS api_developer (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  provider_id VARCHAR(64) NOT NULL,
  developer_id VARCHAR(64),
  name VARCHAR(255),
  email VARCHAR(255),
  date_created DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY api_developer_provider (provider_id)
)^;

-- settings of the applications (ApplicationSet)
CREATE TABLE IF NOT EXISTS application_set (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  set_key VARCHAR(255) NOT NULL,
  set_value VARCHAR(1024),
  type VARCHAR(64),
  status VARCHAR(16),
  create_by VARCHAR(64),
  create_on DATETIME(3),
  update_by VARCHAR(64),
  update_on DATETIME(3)
)^;
